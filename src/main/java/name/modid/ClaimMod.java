/*
 * Wires the claim mod into the server. Commands and networking are registered at mod init, while
 * the config, database, ClaimManager and PartyManager are built once the server has started and
 * torn down in reverse order when it stops. Block attacks, block use, entity use and item use each
 * pass through ClaimManager.getInstance().canInteract with a permission picked for the action, and
 * a refusal sends the player a message and fails the action. Players receive their dimension's
 * claims on join and after each world change. /claim either opens the client screen or, with info,
 * reports who owns the current chunk.
 */
package name.modid;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Optional;
import java.util.UUID;

import name.modid.commands.ClaimCommands;
import name.modid.config.ClaimConfig;
import name.modid.data.DatabaseManager;
import name.modid.logic.ClaimManager;
import name.modid.logic.ClaimPermission;
import name.modid.logic.PartyManager;
import name.modid.network.NetworkHandler;
import name.modid.network.OpenClaimScreenPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2312;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2401;
import net.minecraft.class_2428;
import net.minecraft.class_2457;
import net.minecraft.class_2533;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_4739;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClaimMod implements ModInitializer {

    public static final String MOD_ID = "claimmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Created only in SERVER_STARTED, so all three stay null until a server has started; the stop
     * handler null-checks each of them for that reason.
     */
    private DatabaseManager db;
    private ClaimManager claimManager;
    private PartyManager partyManager;

    @Override
    public void onInitialize() {
        LOGGER.info("[ClaimMod] Initializing...");

        // Registered at mod init, before any server instance exists, unlike the managers built in
        // SERVER_STARTED below.
        ClaimCommands.register();
        NetworkHandler.init();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Load config first — must happen before any logic uses it
            ClaimConfig.load(server.method_3831());

            // Initialize database
            db = new DatabaseManager();
            // The file path is resolved from the server path returned for class_5218.field_24188.
            // Both manager constructors below take db, so it has to be initialized before they are
            // created.
            db.initialize(
                    server.method_27050(class_5218.field_24188)
                            .resolve("claimmod/claims.db")
            );

            // Load claims into memory
            claimManager = new ClaimManager(db);
            claimManager.load();

            // Load parties
            partyManager = new PartyManager(db);
            partyManager.load();

            LOGGER.info("[ClaimMod] Server-side initialization complete.");
        });

        // Client sync joining server
        ServerPlayConnectionEvents.JOIN.register((handler, sender, mcServer) -> {
            // Use server.execute to ensure we are on the main server thread
            // and have a fresh player entity reference
            mcServer.execute(() -> {
                // Pass the handler's player (which is the most up-to-date)
                NetworkHandler.sendDimensionClaimsToPlayer(handler.method_32311());
            });
        });

        // Client sync switching worlds / dimensions
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            // Run immediately within the current server tick
            NetworkHandler.sendDimensionClaimsToPlayer(player);
        });

        // Teardown runs in reverse of startup: parties unload, claims are saved and then unloaded,
        // and the database closes last because both managers were built on it. The null checks
        // cover a stop that happens before SERVER_STARTED has run.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (partyManager  != null) partyManager.unload();
            if (claimManager  != null) {
                claimManager.save();
                claimManager.unload();
            }
            if (db != null) db.close();
        });

        // Adds the /claim literal and its info subcommand to each dispatcher this callback hands
        // over.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerClaimCommand(dispatcher);
        });

        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // This is the same early exit the other callbacks use, so client-side calls and
            // players for whom method_7337 is true are never checked.
            if (world.method_8608() || player.method_7337()) return class_1269.field_5811;

            if (player instanceof class_3222 serverPlayer) {
                // Breaking is checked at the attacked position itself.
                if (!ClaimManager.getInstance().canInteract(serverPlayer, pos, ClaimPermission.BREAK_BLOCKS)) {
                    serverPlayer.method_7353(class_2561.method_43470("§cYou cannot break blocks here."), true);
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Both hands are checked; a denied main hand fails the click, so the off-hand is not tried.
            if (world.method_8608() || player.method_7337()) return class_1269.field_5811;

            if (player instanceof class_3222 serverPlayer) {
                class_2338 pos = hitResult.method_17777();
                class_2680 state = world.method_8320(pos);
                class_1799 stack = player.method_5998(hand);

                // Determine the specific permission needed
                ClaimPermission requiredPerm = determineRequiredPermission(state, stack, world, pos);

                boolean allowed;
                // For placement the check runs at placePos, derived from the clicked position and
                // the hit face, rather than at the clicked block. Every other permission checks
                // the clicked block.
                if (requiredPerm == ClaimPermission.PLACE_BLOCKS) {
                    class_2338 placePos = pos.method_10093(hitResult.method_17780());
                    allowed = ClaimManager.getInstance().canInteract(serverPlayer, placePos, requiredPerm);
                } else {
                    allowed = ClaimManager.getInstance().canInteract(serverPlayer, pos, requiredPerm);
                }

                // On denial the player is shown the permission's display name, and method_34252 is
                // called on field_7498 before the click fails; the entity and item callbacks take
                // the same step.
                if (!allowed) {
                    serverPlayer.method_7353(class_2561.method_43470("§cPermission denied: " + requiredPerm.getDisplayName()), true);
                    serverPlayer.field_7498.method_34252();
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.method_8608() || player.method_7337()) return class_1269.field_5811;

            if (player instanceof class_3222 serverPlayer) {
                // Entity use is judged at the entity's own position, not the player's. A player
                // standing outside a claim still cannot use an entity inside it.
                if (!ClaimManager.getInstance().canInteract(serverPlayer, entity.method_24515(), ClaimPermission.INTERACT_ENTITIES)) {
                    serverPlayer.method_7353(class_2561.method_43470("§cYou cannot interact with entities here."), true);
                    serverPlayer.field_7498.method_34252();
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        // --- ITEM / POKEBALL INTERACTION ---
        // This catches right-clicking in the air.
        UseItemCallback.EVENT.register((player, world, hand) -> {

            // 1. Basic exits: Client side or Creative Mode
            if (world.method_8608() || player.method_7337()) {
                // Every path that does not deny returns method_22430 with the held stack; the only
                // other result is method_22431 on a denied use.
                return class_1271.method_22430(player.method_5998(hand));
            }

            if (player instanceof class_3222 serverPlayer) {
                class_1799 stack = player.method_5998(hand);

                // 2. Items carrying this component are left alone
                if (stack.method_57826(class_9334.field_50075)) {
                    return class_1271.method_22430(stack);
                }

                // 3. Block items are left to the block placement check
                if (stack.method_7909() instanceof class_1747) {
                    return class_1271.method_22430(stack);
                }

                // 4. Special Case: Pokeballs get their own message
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                // This is a substring test on the registry id, so any id containing both
                // "cobblemon" and "ball" qualifies. It only changes the wording of the denial, not
                // whether the use is allowed.
                boolean isPokeball = itemId.contains("cobblemon") && itemId.contains("ball");

                // There is no targeted block or entity here, so item use is checked at the
                // player's own position.
                if (!ClaimManager.getInstance().canInteract(serverPlayer, serverPlayer.method_24515(), ClaimPermission.USE_ITEMS)) {
                    serverPlayer.method_7353(class_2561.method_43470("§cYou cannot use " + (isPokeball ? "Pokeballs" : "items") + " here."), true);
                    serverPlayer.field_7498.method_34252();
                    return class_1271.method_22431(stack);
                }
            }

            return class_1271.method_22430(player.method_5998(hand));
        });

        LOGGER.info("[ClaimMod] Event callbacks registered.");
    }

    /**
     * Simple logic to determine which permission the player needs based on what they are interacting with.
     */
    private ClaimPermission determineRequiredPermission(class_2680 state, class_1799 stack, class_1937 world, class_2338 pos) {
        // The first matching rule wins, so a block that matches both the container and the
        // redstone tests needs OPEN_CONTAINERS. Likewise, holding a block item while clicking one
        // of the interaction block types needs INTERACT_BLOCKS, not PLACE_BLOCKS. PLACE_BLOCKS is
        // only reached for a block that matches none of the type tests, and only while a non-empty
        // block item is held.
        class_2248 block = state.method_26204();

        // Check if the block is a container/utility
        if (state.method_26196(world, pos) != null || block instanceof class_4739 || block instanceof class_3708) {
            return ClaimPermission.OPEN_CONTAINERS;
        }

        // Check if it's a redstone component
        if (block instanceof class_2312 || block instanceof class_2428 || block instanceof class_2457) {
            return ClaimPermission.USE_REDSTONE;
        }

        // Doors, trapdoors, gates, buttons, levers and beds count as plain interaction
        if (block instanceof class_2323 || block instanceof class_2533 || block instanceof class_2349 ||
                block instanceof class_2269 || block instanceof class_2401 || block instanceof class_2244) {
            return ClaimPermission.INTERACT_BLOCKS;
        }

        // Check if we are holding a block and just clicking air/block to place
        if (!stack.method_7960() && stack.method_7909() instanceof class_1747) {
            return ClaimPermission.PLACE_BLOCKS;
        }

        // This is the fallback for anything else, including an empty hand on a block that matches
        // none of the tests above.
        return ClaimPermission.INTERACT_BLOCKS;
    }

    /**
     * The bare /claim sends OpenClaimScreenPayload so the client opens its claim screen, and
     * /claim info reports the owner of the chunk the player stands in. Both return 1 on success.
     * Both return 0 with an error message when the source entity is not a class_3222.
     */
    private void registerClaimCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("claim")
                        .executes(context -> {
                            class_2168 source = context.getSource();
                            class_1297 sourceEntity = source.method_9228();

                            if (sourceEntity instanceof class_3222 player) {
                                // Send a custom "Open GUI" packet to the specific player
                                ServerPlayNetworking.send(player, new OpenClaimScreenPayload());
                                return 1;
                            }

                            source.method_9213(class_2561.method_43470("This command can only be run by a player."));
                            return 0;
                        })
                        .then(class_2170.method_9247("info")
                                .executes(context -> {
                                    class_2168 source = context.getSource();
                                    class_1297 sourceEntity = source.method_9228();
                                    if (sourceEntity instanceof class_3222 player) {
                                        ClaimManager cm = ClaimManager.getInstance();
                                        class_1923 chunkPos = player.method_31476();
                                        String dim = ClaimManager.getDimensionKey(
                                                player.method_51469()
                                        );
                                        // The lookup is keyed by both the chunk position and the
                                        // dimension string from ClaimManager.getDimensionKey.
                                        Optional<UUID> owner = cm.getOwner(chunkPos, dim);
                                        if (owner.isPresent()) {
                                            // Resolve the owner's name from the server's user cache
                                            String ownerName = player.field_13995.method_3793().method_14512(owner.get())
                                                    .map(p -> p.getName())
                                                    .orElse(owner.get().toString());
                                            // When the user cache has no profile for the owner's
                                            // UUID, the UUID's string form is shown instead.
                                            source.method_9226(() -> class_2561.method_43470(
                                                    "§eChunk [" + chunkPos.field_9181 + ", " + chunkPos.field_9180 +
                                                            "] is claimed by §6" + ownerName), false);
                                        } else {
                                            // The bracketed pair comes from chunkPos, the chunk
                                            // coordinates returned by method_31476, not block
                                            // coordinates.
                                            source.method_9226(() -> class_2561.method_43470(
                                                    "§aChunk [" + chunkPos.field_9181 + ", " + chunkPos.field_9180 +
                                                            "] is unclaimed."), false);
                                        }
                                        return 1;
                                    }
                                    source.method_9213(class_2561.method_43470("Players only."));
                                    return 0;
                                })
                        )
        );
    }
}
