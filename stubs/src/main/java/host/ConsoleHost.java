// Stand-in for the game and Fabric Loader: starts the entrypoints that fabric.mod.json names, then a
// server with an overworld and a nether and this one client, driven by lines on standard input.
// The client ticks after each line.
package host;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import economy.EconomyMod;
import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.TextBoxComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public final class ConsoleHost {
    private static final Map<String, class_2248> BLOCKS = Map.of("stone", new class_2248(), "furnace", new class_2248(true),
            "chest", new class_4739(), "barrel", new class_3708(), "repeater", new class_2312(), "redstone_wire", new class_2457(),
            "door", new class_2323(), "lever", new class_2401(), "bed", new class_2244());
    private static final Map<String, class_1792> ITEMS = Map.of(
            "minecraft:stone", new class_1747(BLOCKS.get("stone")), "minecraft:apple", new class_1792(true),
            "minecraft:stick", new class_1792(false), "cobblemon:poke_ball", new class_1792(false));
    private static final class_310 CLIENT = class_310.method_1551();
    public static MinecraftServer server;
    private static boolean loaded;

    /** The argument is the server's run folder, `run` by default. */
    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) line(line.trim());
        stop();
    }

    /** Loads the mod once per process, as the game does, then starts a server. */
    public static void start(Path runDir) throws Exception {
        if (!loaded) {
            loaded = true;
            ITEMS.forEach((id, item) -> class_7923.field_41178.ids.put(item, class_2960.method_60654(id)));
            JsonObject entrypoints = JsonParser.parseString(new String(ConsoleHost.class.getResourceAsStream("/fabric.mod.json")
                    .readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
            for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        }
        server = new MinecraftServer(runDir);
        Permissions.GRANTS.clear();
        new EconomyMod().register(server.method_3734().method_9235());
        // Registration gets null registry access and environment here; Fabric passes real ones.
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), null, null);
        // Only SERVER_STARTED fires here; the game fires SERVER_STARTING first.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void stop() {
        // The disconnect event gets a null handler here, where the game passes the connection's
        // handler.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, CLIENT);
        CLIENT.method_1507(null);
        CLIENT.field_1724 = null;
        ClientPlayNetworking.connection = null;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        // SERVER_STOPPED never fires here, unlike the game, which fires it after SERVER_STOPPING.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    public static void line(String line) {
        try {
            if (!line.isBlank() && !line.startsWith("#")) run(line.split(" +"), line);
        } catch (RuntimeException e) {
            System.out.println("[host] " + e.getMessage());
        }
        // The client ticks once per input line, not on the game's fixed clock.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    private static void run(String[] w, String line) {
        switch (w[0]) {
            case "join" -> {
                GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8)), w[1]);
                class_3222 player = new class_3222(server, profile, world("overworld"));
                server.method_3760().players.add(player);
                server.method_3793().profiles.put(profile.getId(), profile);
                player.method_51469().method_18456().add(player);
                // Only the first player to join gets the client side; later players exist on the
                // server alone, whereas in the game each has a client.
                if (CLIENT.field_1724 == null) {
                    CLIENT.field_1724 = new class_746(player);
                    ClientPlayNetworking.connection = player;
                }
                System.out.println("[host] " + w[1] + " joined");
                // The join event gets a null packet sender here, which the game never passes.
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
            }
            case "op" -> player(w[1]).permissionLevel = 2;
            case "grant" -> Permissions.grant(player(w[1]).method_5667(), w[2]);
            case "set" -> world("overworld").blocks.put(pos(w, 1), new class_2680(require(BLOCKS.get(w[4]), "block " + w[4])));
            case "click" -> component(Component.class, w[1]).onMouseDown(w.length > 3 ? Double.parseDouble(w[2]) : 0,
                    w.length > 3 ? Double.parseDouble(w[3]) : 0, 0);
            case "type" -> component(TextBoxComponent.class, w[1]).text(w.length > 2 ? line.split(" +", 3)[2] : "");
            case "screen" -> print(screen().root);
            default -> {
                if (line.startsWith("/")) command(server.method_3739(), line.substring(1));
                else act(player(w[0]), w, line);
            }
        }
    }

    /** What a player does; the host prints whether the game went on with it. */
    private static void act(class_3222 player, String[] w, String line) {
        class_3218 world = player.method_51469();
        class_1268 hand = class_1268.field_5808;
        if (w[1].startsWith("/")) {
            command(new class_2168(server, player, player.permissionLevel, false, null), line.substring(line.indexOf('/') + 1));
            return;
        }
        boolean allowed = switch (w[1]) {
            case "break" -> AttackBlockCallback.EVENT.invoker().interact(player, world, hand, pos(w, 2), class_2350.field_11036) == class_1269.field_5811;
            case "use", "useoff" -> {
                // useoff holds the item in the off-hand; the game tries the empty main hand first
                boolean off = w[1].equals("useoff");
                player.mainHand = off ? class_1799.EMPTY : stack(w, 5);
                player.offHand = off ? stack(w, 5) : class_1799.EMPTY;
                class_3965 hit = new class_3965(pos(w, 2), class_2350.field_11036);
                // Plain use fires the callback for the main hand only; the game, after a pass,
                // tries the off hand too.
                boolean pass = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit) == class_1269.field_5811;
                yield pass && (!off || UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5810, hit) == class_1269.field_5811);
            }
            case "useitem" -> {
                player.mainHand = stack(w, 2);
                // Item use is tried with the main hand only; the game also tries the off hand
                // after a pass.
                yield UseItemCallback.EVENT.invoker().interact(player, world, hand).method_5467() == class_1269.field_5811;
            }
            case "entity" -> UseEntityCallback.EVENT.invoker().interact(player, world, hand, new class_1297(UUID.randomUUID(), world,
                    Double.parseDouble(w[2]) + 0.5, Double.parseDouble(w[3]), Double.parseDouble(w[4]) + 0.5), null) == class_1269.field_5811;
            case "tp" -> player.method_48105(w.length > 5 ? world(w[5]) : world,
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Set.of(), 0, 0);
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        };
        if (!w[1].equals("tp")) System.out.println("[host] " + (allowed ? "allowed" : "refused"));
    }

    private static void command(class_2168 source, String command) {
        try {
            server.method_3734().method_9235().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private static <T> T require(T value, String what) {
        if (value == null) throw new IllegalArgumentException("No " + what);
        return value;
    }

    private static class_3222 player(String name) {
        return require(server.method_3760().method_14566(name), "player " + name);
    }

    private static class_3218 world(String id) {
        return require(server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id))), "dimension " + id);
    }

    private static class_2338 pos(String[] w, int i) {
        return new class_2338(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static class_1799 stack(String[] w, int i) {
        return w.length > i ? new class_1799(require(ITEMS.get(class_2960.method_60654(w[i]).toString()), "item " + w[i])) : class_1799.EMPTY;
    }

    private static BaseUIModelScreen<?> screen() {
        return require(CLIENT.field_1755 instanceof BaseUIModelScreen<?> screen ? screen : null, "screen open");
    }

    private static <T extends Component> T component(Class<T> type, String id) {
        return require(((FlowLayout) screen().root).childById(type, id), "component " + id);
    }

    private static void print(Component component) {
        if (component instanceof FlowLayout layout) layout.children().forEach(ConsoleHost::print);
        else System.out.println("  " + (component.id() == null ? "" : component.id() + ": ") + component);
    }
}
