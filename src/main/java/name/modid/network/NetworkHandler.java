/*
 * Connects the claim mod's payloads to the Fabric networking API and answers each client request
 * by checking it against ClaimManager, PartyManager and the database before anything changes. init
 * must run before any packet arrives, because it registers every payload codec and binds each
 * incoming type to one handler here. Each handler takes the player from the context and passes its
 * body as a task to field_13995.execute. That task checks ownership, config limits and parsed
 * strings, applies the change, and then pushes fresh data back through one of the public send
 * methods for the claim list, map claims, party data or shop data. Every limit check and shop
 * screen uses calculateMaxClaims, and the shop path runs configurable server commands for balance,
 * withdraw and grant.
 */
package name.modid.network;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import name.modid.config.ClaimConfig;
import name.modid.data.DatabaseManager;
import name.modid.logic.ClaimManager;
import name.modid.logic.ClaimPermission;
import name.modid.logic.Party;
import name.modid.logic.PartyManager;
import name.modid.logic.PermissionProfile;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side network packet handlers.
 * Validates all client actions against server-authoritative claim state.
 */
public final class NetworkHandler {

    /**
     * One logger serves every handler; each message also carries the [CustomClaims] tag in its own
     * text.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("CustomClaims");

    /**
     * The class has only static members, and this constructor is private, so no instance is ever
     * created.
     */
    private NetworkHandler() {
    }

    /**
     * Register all payload types and C2S packet receivers.
     */
    public static void init() {
        // Register payload types
        PayloadTypeRegistry.playC2S().register(ClaimChunkPayload.TYPE, ClaimChunkPayload.STREAM_CODEC);
        // The client-to-server types come before the receivers below because each
        // registerGlobalReceiver call binds a handler to one of these TYPE ids.
        PayloadTypeRegistry.playC2S().register(UnclaimChunkPayload.TYPE, UnclaimChunkPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RequestClaimListPayload.TYPE, RequestClaimListPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(CreatePartyPayload.TYPE, CreatePartyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(DeletePartyPayload.TYPE, DeletePartyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(CreateProfilePayload.TYPE, CreateProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateProfilePayload.TYPE, UpdateProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(DeleteProfilePayload.TYPE, DeleteProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(AddMemberPayload.TYPE, AddMemberPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RemoveMemberPayload.TYPE, RemoveMemberPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RequestPartyDataPayload.TYPE, RequestPartyDataPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ReassignMemberPayload.TYPE, ReassignMemberPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RenameClaimPayload.TYPE, RenameClaimPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(TeleportToClaimPayload.TYPE, TeleportToClaimPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(BuyClaimsPayload.TYPE, BuyClaimsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RequestShopDataPayload.TYPE, RequestShopDataPayload.STREAM_CODEC);

        // Every payload the send methods build (ShopDataPayload, ClaimListPayload,
        // SyncMapClaimsPayload, PartyDataPayload) is registered in this server-to-client group,
        // which they rely on when calling ServerPlayNetworking.send.
        PayloadTypeRegistry.playS2C().register(OpenClaimScreenPayload.TYPE, OpenClaimScreenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimListPayload.TYPE, ClaimListPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PartyDataPayload.TYPE, PartyDataPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SyncMapClaimsPayload.TYPE, SyncMapClaimsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(ShopDataPayload.TYPE, ShopDataPayload.STREAM_CODEC);

        // Register server-side receivers
        ServerPlayNetworking.registerGlobalReceiver(ClaimChunkPayload.TYPE, NetworkHandler::handleClaimChunk);
        // The receivers are global, so they apply to every player connection. Each method
        // reference pairs a payload TYPE with the handler of the matching name, and each handler
        // gets the decoded record plus a context that yields the sending player.
        ServerPlayNetworking.registerGlobalReceiver(UnclaimChunkPayload.TYPE, NetworkHandler::handleUnclaimChunk);
        ServerPlayNetworking.registerGlobalReceiver(RequestClaimListPayload.TYPE, NetworkHandler::handleRequestClaimList);
        ServerPlayNetworking.registerGlobalReceiver(CreatePartyPayload.TYPE, NetworkHandler::handleCreateParty);
        ServerPlayNetworking.registerGlobalReceiver(DeletePartyPayload.TYPE, NetworkHandler::handleDeleteParty);
        ServerPlayNetworking.registerGlobalReceiver(CreateProfilePayload.TYPE, NetworkHandler::handleCreateProfile);
        ServerPlayNetworking.registerGlobalReceiver(UpdateProfilePayload.TYPE, NetworkHandler::handleUpdateProfile);
        ServerPlayNetworking.registerGlobalReceiver(DeleteProfilePayload.TYPE, NetworkHandler::handleDeleteProfile);
        ServerPlayNetworking.registerGlobalReceiver(AddMemberPayload.TYPE, NetworkHandler::handleAddMember);
        ServerPlayNetworking.registerGlobalReceiver(RemoveMemberPayload.TYPE, NetworkHandler::handleRemoveMember);
        ServerPlayNetworking.registerGlobalReceiver(RequestPartyDataPayload.TYPE, NetworkHandler::handleRequestPartyData);
        ServerPlayNetworking.registerGlobalReceiver(ReassignMemberPayload.TYPE, NetworkHandler::handleReassignMember);
        ServerPlayNetworking.registerGlobalReceiver(RenameClaimPayload.TYPE, NetworkHandler::handleRenameClaim);
        ServerPlayNetworking.registerGlobalReceiver(TeleportToClaimPayload.TYPE, NetworkHandler::handleTeleportToClaim);
        ServerPlayNetworking.registerGlobalReceiver(BuyClaimsPayload.TYPE, NetworkHandler::handleBuyClaims);
        ServerPlayNetworking.registerGlobalReceiver(RequestShopDataPayload.TYPE, NetworkHandler::handleRequestShopData);

        // This is logged once, after all registrations have run without throwing.
        LOGGER.info("[CustomClaims] Network payloads registered.");
    }

    /** Calculates the global max_claims for a player based on config defaults, permissions and bonus claims */
    public static int calculateMaxClaims(class_3222 player) {
        // The limit starts from the config default and takes the highest value among the
        // permission nodes the player holds; the values are not added together. For example, a
        // default of 5 with nodes worth 10 and 20 both held gives 20. A node worth 3 never lowers
        // a default of 5.
        int baseClaims = ClaimConfig.defaultClaims;
        
        for (java.util.Map.Entry<String, Integer> entry : ClaimConfig.claimsByPermission.entrySet()) {
            // Passing false as the default means a node that no permission provider defines counts
            // as not held.
            if (Permissions.check(player, entry.getKey(), false)) {
                if (entry.getValue() > baseClaims) {
                    baseClaims = entry.getValue();
                }
            }
        }
        
        // Add any bonus claims purchased from the shop
        int bonus = ClaimManager.getInstance().getDatabase().getBonusClaims(player.method_5667());
        return baseClaims + bonus;
    }

    // ---- Shop Handlers ----

    private static void handleRequestShopData(RequestShopDataPayload payload, ServerPlayNetworking.Context context) {
        // The request carries no data of its own. The reply is built inside the deferred task, the
        // same as in every other handler.
        class_3222 player = context.player();
        // sendShopDataToPlayer runs the balance command, so this request costs a command execution
        // each time.
        player.field_13995.execute(() -> sendShopDataToPlayer(player));
    }

    /**
     * The purchase runs as withdraw, then grant, then refresh, each step driven by a ClaimConfig
     * command template. A failed withdraw stops before anything is granted. A failed grant tries
     * to give the money back through the withdraw template. Only when both commands report success
     * does the player get the bonus claims and the refreshed shop and claim data.
     */
    private static void handleBuyClaims(BuyClaimsPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            int amount = payload.amount();
            // Only the pack sizes 1, 5 and 10 are accepted. Any other value from the payload, zero
            // and negatives included, is refused before any command runs or any cost is computed.
            if (amount != 1 && amount != 5 && amount != 10) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid purchase amount."));
                return;
            }

            // The cost is the price times the amount as a double. For example, price 100.0 and
            // amount 5 give 500.0, which the templates receive as "500.00".
            double totalCost = ClaimConfig.shopPricePerClaim * amount;
            // The name from the player's profile fills the {player} placeholder of each template,
            // and the same string is used for logging.
            String playerName = player.method_7334().getName();

            // Withdraw via the configured command
            String withdrawCmd = ClaimConfig.shopWithdrawCommand
                    .replace("{player}", playerName)
                    .replace("{amount}", String.format("%.2f", totalCost));

            // A result of zero or less counts as a failed withdrawal. executeServerCommand also
            // turns any thrown exception into 0, so errors end up here too.
            int withdrawResult = executeServerCommand(player.field_13995, withdrawCmd);
            if (withdrawResult <= 0) {
                player.method_43496(net.minecraft.class_2561.method_43470(
                    "§cPurchase failed! You may not have enough " + ClaimConfig.shopCurrencyName + "."));
                // Shop data is sent again even when the purchase fails, so the client's balance
                // and limit match the server's values.
                sendShopDataToPlayer(player);
                return;
            }

            // Grant bonus claims via the configured command
            String grantCmd = ClaimConfig.shopGrantCommand
                    .replace("{player}", playerName)
                    .replace("{amount}", String.valueOf(amount));

            // {amount} here is the claim count as a whole number, not the formatted cost the
            // withdraw template received.
            int grantResult = executeServerCommand(player.field_13995, grantCmd);
            if (grantResult <= 0) {
                // Refund the withdrawal
                LOGGER.error("[CustomClaims] Failed to grant claims for {} — attempting refund", playerName);
                // The refund reuses the withdraw template with "take" turned into "give", so it
                // only runs when the configured withdraw command contains that word, and the
                // player is told whether it went through.
                String refundCmd = ClaimConfig.shopWithdrawCommand
                        .replace("take", "give")
                        .replace("{player}", playerName)
                        .replace("{amount}", String.format("%.2f", totalCost));
                boolean refunded = ClaimConfig.shopWithdrawCommand.contains("take")
                        && executeServerCommand(player.field_13995, refundCmd) > 0;
                player.method_43496(net.minecraft.class_2561.method_43470(refunded
                        ? "§cFailed to grant claims. You have been refunded."
                        : "§cFailed to grant claims, and the refund failed. Please contact an admin."));
                sendShopDataToPlayer(player);
                return;
            }

            // An "s" is added only for amounts above 1. For example, 5 yields "Purchased 5 extra
            // claims for 500.00 <currency>!".
            player.method_43496(net.minecraft.class_2561.method_43470(
                    "§aPurchased " + amount + " extra claim" + (amount > 1 ? "s" : "") +
                    " for " + String.format("%.2f", totalCost) + " " + ClaimConfig.shopCurrencyName + "!"));

            // Refresh data
            sendShopDataToPlayer(player);
            // The claim list carries maxClaims, so it is sent again after the grant has raised the
            // stored bonus count.
            sendClaimListToPlayer(player);
        });
    }

    /**
     * Sends one snapshot for the shop screen: the balance from the configured balance command, the
     * price and currency name from config, the stored claim count, and the limit from
     * calculateMaxClaims.
     */
    public static void sendShopDataToPlayer(class_3222 player) {
        // getPlayerBalance returns 0.0 when its command throws, so a failing balance command shows
        // as a zero balance and not as an error.
        double balance = getPlayerBalance(player);
        int maxClaims = calculateMaxClaims(player);
        // The current count comes from the database, so it includes claims in every dimension,
        // which matches the single global limit.
        int currentClaims = ClaimManager.getInstance().getDatabase().getClaimCount(player.method_5667());

        ServerPlayNetworking.send(player, new ShopDataPayload(
                balance,
                ClaimConfig.shopPricePerClaim,
                ClaimConfig.shopCurrencyName,
                currentClaims,
                maxClaims
        ));
    }

    /**
     * The balance is read from the command's reported result, through the lambda given to
     * method_9231, and not by parsing any text output. The only thing that differs per player is
     * the {player} substitution.
     */
    private static double getPlayerBalance(class_3222 player) {
        try {
            String balCmd = ClaimConfig.shopBalanceCommand
                    .replace("{player}", player.method_7334().getName());
            
            // Execute balance command and capture the return value (the balance)
            double[] balance = {0.0};
            
            // A one-element array lets the lambda write a value back, because a local captured by
            // a lambda must be effectively final. If the lambda is never called, the returned
            // value stays 0.0. The source uses method_9206(4), the same as executeServerCommand.
            net.minecraft.class_2168 source = player.field_13995.method_3739().method_9217()
                    .method_9206(4)
                    .method_9231((success, result) -> balance[0] = result);
            
            // balance[0] is read right after execute returns, so only a result reported during
            // this call is seen.
            player.field_13995.method_3734().method_9235().execute(balCmd, source);
            
            return balance[0];
        } catch (Exception e) {
            // Any exception, a malformed template included, is logged as a warning with the
            // player's name and treated as a zero balance.
            LOGGER.warn("[CustomClaims] Failed to check balance for {}: {}", player.method_7334().getName(), e.getMessage());
            return 0.0;
        }
    }

    /**
     * Returns the command's integer result, or 0 when execution throws. Every caller treats a
     * value of 0 or less as failure, so a command that runs but reports 0 also counts as failed.
     */
    private static int executeServerCommand(net.minecraft.server.MinecraftServer server, String command) {
        try {
            net.minecraft.class_2168 source = server.method_3739().method_9217().method_9206(4);
            return server.method_3734().method_9235().execute(command, source);
        } catch (Exception e) {
            // The whole command string and the stack trace are logged at error level before 0 is
            // returned.
            LOGGER.error("[CustomClaims] Command execution failed: {}", command, e);
            return 0;
        }
    }

    // ---- Claim Handlers ----

    private static void handleClaimChunk(ClaimChunkPayload payload, ServerPlayNetworking.Context context) {
        // Claiming checks, in order, the dimension, any existing owner and the claim limit. Only
        // after all three pass is the chunk written, the claimer's list refreshed and the map
        // broadcast.
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            ClaimManager cm = ClaimManager.getInstance();
            DatabaseManager db = cm.getDatabase();
            // The chunk coordinates come from the payload, not from where the player stands. The
            // checks below therefore decide whether a request is allowed, whatever coordinates it
            // names.
            class_1923 chunkPos = new class_1923(payload.chunkX(), payload.chunkZ());
            String dimension = payload.dimension();
            UUID playerUuid = player.method_5667();

            // The dimension string from the client must match an entry in
            // ClaimConfig.allowedDimensions exactly before any claim state is read.
            if (!ClaimConfig.allowedDimensions.contains(dimension)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou cannot claim chunks in this dimension."));
                return;
            }

            // Check if chunk is already claimed
            Optional<UUID> existingOwner = cm.getOwner(chunkPos, dimension);
            // An existing owner ends the request either way; when the owner is the requester, only
            // the message changes.
            if (existingOwner.isPresent()) {
                if (existingOwner.get().equals(playerUuid)) {
                    player.method_43496(net.minecraft.class_2561.method_43470("§eYou already own this chunk."));
                } else {
                    player.method_43496(net.minecraft.class_2561.method_43470("§cThis chunk is already claimed by another player."));
                }
                return;
            }

            // Check claim limit
            int maxClaims = calculateMaxClaims(player);
            // The count is read before the new claim is written. With a limit of 10 and 9 owned,
            // the claim goes ahead and reports 10/10; with 10 owned it is refused.
            int currentCount = db.getClaimCount(playerUuid);
            if (currentCount >= maxClaims) {
                player.method_43496(net.minecraft.class_2561.method_43470(
                        "§cYou have reached your claim limit! (" + currentCount + "/" + maxClaims + ")"));
                return;
            }

            // Claim the chunk!
            if (cm.claimChunk(chunkPos, dimension, playerUuid)) {
                // The new total is shown as currentCount + 1 and not read again from the database.
                // A false result from claimChunk sends the player to the server logs instead.
                player.method_43496(net.minecraft.class_2561.method_43470(
                        "§aChunk [" + chunkPos.field_9181 + ", " + chunkPos.field_9180 + "] claimed! " +
                        "(" + (currentCount + 1) + "/" + maxClaims + ")"));
                
                // Refresh player's own UI and broadcast to everyone in the dimension
                sendClaimListToPlayer(player);
                // The map refresh goes to the level returned by the player's method_51469, not to
                // a level looked up from the payload's dimension string.
                broadcastDimensionClaims(player.method_51469());
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to claim chunk. Check server logs."));
            }
        });
    }

    /**
     * Builds one SyncMapClaimsPayload holding every claim in the level's dimension and sends that
     * same instance to each player listed by the level's method_18456.
     */
    public static void broadcastDimensionClaims(class_3218 level) {
        // Without an available ClaimManager, nothing is built or sent.
        if (!ClaimManager.isAvailable()) return;
        
        String dimension = ClaimManager.getDimensionKey(level);
        java.util.Map<class_1923, UUID> dimClaims = ClaimManager.getInstance().getClaimsInDimension(dimension);
        
        List<SyncMapClaimsPayload.ClaimMapEntry> entries = new java.util.ArrayList<>();
        for (java.util.Map.Entry<class_1923, UUID> entry : dimClaims.entrySet()) {
            UUID ownerUuid = entry.getValue();
            // Owner names come from the lookup reached through method_3793; a UUID it cannot
            // resolve is sent as "Unknown Owner".
            String ownerName = level.method_8503().method_3793().method_14512(ownerUuid)
                    .map(com.mojang.authlib.GameProfile::getName)
                    .orElse("Unknown Owner");
                    
            // Only the chunk x, the chunk z and the owner name go into each entry; the dimension
            // is implied by the level the payload is sent for.
            entries.add(new SyncMapClaimsPayload.ClaimMapEntry(
                    entry.getKey().field_9181,
                    entry.getKey().field_9180,
                    ownerName
            ));
        }
        
        SyncMapClaimsPayload payload = new SyncMapClaimsPayload(entries);
        for (class_3222 p : level.method_18456()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * Builds the same entry list as broadcastDimensionClaims, but for the player's own level, and
     * sends it only to that player. If the entry format changes, both loops must be updated
     * together.
     */
    public static void sendDimensionClaimsToPlayer(class_3222 player) {
        if (!ClaimManager.isAvailable()) return;
        
        String dimension = ClaimManager.getDimensionKey(player.method_51469());
        java.util.Map<class_1923, UUID> dimClaims = ClaimManager.getInstance().getClaimsInDimension(dimension);
        
        List<SyncMapClaimsPayload.ClaimMapEntry> entries = new java.util.ArrayList<>();
        for (java.util.Map.Entry<class_1923, UUID> entry : dimClaims.entrySet()) {
            UUID ownerUuid = entry.getValue();
            String ownerName = player.field_13995.method_3793().method_14512(ownerUuid)
                    .map(com.mojang.authlib.GameProfile::getName)
                    .orElse("Unknown Owner");
                    
            entries.add(new SyncMapClaimsPayload.ClaimMapEntry(
                    entry.getKey().field_9181,
                    entry.getKey().field_9180,
                    ownerName
            ));
        }
        
        ServerPlayNetworking.send(player, new SyncMapClaimsPayload(entries));
    }

    /**
     * An owner may release their own chunk. A player for whom method_5687(2) is true may release
     * any claimed chunk.
     */
    private static void handleUnclaimChunk(UnclaimChunkPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            ClaimManager cm = ClaimManager.getInstance();
            class_1923 chunkPos = new class_1923(payload.chunkX(), payload.chunkZ());
            String dimension = payload.dimension();
            UUID playerUuid = player.method_5667();

            Optional<UUID> owner = cm.getOwner(chunkPos, dimension);
            // A chunk with no owner is reported and left alone before any permission check.
            if (owner.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§eThis chunk is not claimed."));
                return;
            }

            // Refusal needs both conditions: the player is not the owner, and method_5687(2) is
            // false. A non-owner who passes method_5687(2) goes on to unclaim.
            if (!owner.get().equals(playerUuid) && !player.method_5687(2)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou do not own this chunk."));
                return;
            }

            if (cm.unclaimChunk(chunkPos, dimension)) {
                player.method_43496(net.minecraft.class_2561.method_43470(
                        "§aChunk [" + chunkPos.field_9181 + ", " + chunkPos.field_9180 + "] has been unclaimed."));
                // The list sent is the requester's own, so when someone else's chunk was released,
                // that owner's open list is not refreshed here.
                sendClaimListToPlayer(player);
                // The broadcast goes to the unclaimed chunk's dimension.
                broadcastDimensionClaims(player.field_13995.method_3847(net.minecraft.class_5321.method_29179(
                        net.minecraft.class_7924.field_41223, net.minecraft.class_2960.method_60654(dimension))));
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to unclaim chunk. Check server logs."));
            }
        });
    }

    /**
     * This is a read-only request; the whole reply comes from sendClaimListToPlayer.
     */
    private static void handleRequestClaimList(RequestClaimListPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> sendClaimListToPlayer(player));
    }

    /**
     * Renaming is open only to the owner. Unlike unclaiming, there is no method_5687 path for
     * other players.
     */
    private static void handleRenameClaim(RenameClaimPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            ClaimManager cm = ClaimManager.getInstance();
            class_1923 chunkPos = new class_1923(payload.chunkX(), payload.chunkZ());
            String dimension = payload.dimension();

            Optional<UUID> owner = cm.getOwner(chunkPos, dimension);
            // A missing owner and a different owner get the same reply, so a request for an
            // unclaimed chunk stops here.
            if (owner.isEmpty() || !owner.get().equals(player.method_5667())) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own this chunk."));
                return;
            }

            // The name is trimmed before the length check, so "  base  " is stored as "base". A
            // name that is empty after trimming is accepted and clears the name, as the message
            // below shows.
            String newName = payload.newName().trim();
            // The limit counts the characters of the trimmed string: 32 passes and 33 is refused.
            if (newName.length() > 32) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cName too long (max 32 characters)."));
                return;
            }

            DatabaseManager db = cm.getDatabase();
            // The row is found by the payload's coordinates and dimension string, the same values
            // the ownership check used above.
            if (db.renameClaim(payload.chunkX(), payload.chunkZ(), dimension, newName)) {
                String msg = newName.isEmpty() ? "§aClaim name cleared." : "§aClaim renamed to '" + newName + "'.";
                player.method_43496(net.minecraft.class_2561.method_43470(msg));
                sendClaimListToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to rename claim."));
            }
        });
    }

    /**
     * Teleporting needs ownership and a level that resolves from the payload's dimension string.
     * It then picks a surface Y at the chunk's block position, clamps it to the level's bounds,
     * and steps upward until two blocks of air are found or the step limit is reached.
     */
    private static void handleTeleportToClaim(TeleportToClaimPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            ClaimManager cm = ClaimManager.getInstance();
            class_1923 chunkPos = new class_1923(payload.chunkX(), payload.chunkZ());
            String dimension = payload.dimension();

            Optional<UUID> owner = cm.getOwner(chunkPos, dimension);
            // Only the owner may teleport to a claim; there is no method_5687 path here.
            if (owner.isEmpty() || !owner.get().equals(player.method_5667())) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own this chunk."));
                return;
            }

            // Resolve dimension
            net.minecraft.class_5321<net.minecraft.class_1937> dimKey = net.minecraft.class_5321.method_29179(
                    net.minecraft.class_7924.field_41223,
                    net.minecraft.class_2960.method_60654(dimension)
            );
            
            class_3218 targetLevel = player.field_13995.method_3847(dimKey);
            // A null level means no level exists for that key, and the request ends with the
            // dimension string echoed back.
            if (targetLevel == null) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cDimension not found: " + dimension));
                return;
            }

            // Teleport to the center of the chunk
            int blockX = chunkPos.method_33940();
            // The block x and z come from chunkPos methods and are used unchanged for the column
            // lookups below and for the final position.
            int blockZ = chunkPos.method_33942();

            // Ensure chunk is loaded
            targetLevel.method_8497(chunkPos.field_9181, chunkPos.field_9180);

            // Find a safe Y (surface)
            int safeY = targetLevel.method_8624(net.minecraft.class_2902.class_2903.field_13197, blockX, blockZ);
            
            // Snap to world bounds
            int minY = targetLevel.method_31607();
            // The clamp keeps the Y between minY + 1 and maxY - 2. For example, with values -64
            // and 320, a height map result of -70 becomes -63 and one of 400 becomes 318.
            int maxY = targetLevel.method_31600();
            if (safeY < minY + 1) safeY = minY + 1;
            if (safeY > maxY - 2) safeY = maxY - 2;

            // Simple check for a safe spot (2 blocks of air)
            net.minecraft.class_2338 footPos = new net.minecraft.class_2338(blockX, safeY, blockZ);
            // headPos is the block directly above footPos. Both must pass method_26215 for the
            // loop below to stop.
            net.minecraft.class_2338 headPos = footPos.method_10084();
            
            // If not safe, search upwards
            int attempts = 0;
            // The loop makes at most 20 one-block steps up, rebuilding both positions each time.
            // If no two-block gap is found, the last Y tried is used anyway.
            while (attempts < 20 && (!targetLevel.method_8320(footPos).method_26215() || !targetLevel.method_8320(headPos).method_26215())) {
                safeY++;
                footPos = new net.minecraft.class_2338(blockX, safeY, blockZ);
                headPos = footPos.method_10084();
                attempts++;
            }

            // Teleport
            player.method_5848(); // Stop riding/vehicles
            // The player is placed at block x + 0.5 and z + 0.5, keeping their current yaw and
            // pitch. The target level is passed in, so this also crosses dimensions.
            player.method_48105(targetLevel, blockX + 0.5, safeY, blockZ + 0.5, java.util.Collections.emptySet(), player.method_36454(), player.method_36455());
            
            // The confirmation names the chunk coordinates from the request, not the Y that was
            // chosen.
            player.method_43496(net.minecraft.class_2561.method_43470("§aTeleported to chunk [" + chunkPos.field_9181 + ", " + chunkPos.field_9180 + "]!"));
        });
    }

    /**
     * The claim screen list is built from the database rows owned by this player across all
     * dimensions, plus the current limit from calculateMaxClaims.
     */
    public static void sendClaimListToPlayer(class_3222 player) {
        // Without an available ClaimManager the method returns and sends nothing. Every handler
        // that calls it therefore sends no list in that case.
        if (!ClaimManager.isAvailable()) return;
        DatabaseManager db = ClaimManager.getInstance().getDatabase();
        List<DatabaseManager.NamedClaimEntry> dbEntries = db.getNamedClaimsByOwner(player.method_5667());

        // Each database row maps one-to-one to an entry that keeps its stored claim name.
        // Stream.toList gives an unmodifiable list.
        List<ClaimListPayload.ClaimEntry> payloadEntries = dbEntries.stream()
                .map(e -> new ClaimListPayload.ClaimEntry(e.chunkX(), e.chunkZ(), e.dimension(), e.claimName()))
                .toList();

        int maxClaims = calculateMaxClaims(player);

        ServerPlayNetworking.send(player, new ClaimListPayload(payloadEntries, maxClaims));
    }

    // ---- Party Handlers ----

    private static void handleCreateParty(CreatePartyPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            // When PartyManager is unavailable, the request is dropped without any reply to the
            // player.
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            String partyName = payload.partyName().trim();
            // The trimmed name must be 1 to 32 characters, so a name of only spaces becomes empty
            // and is refused.
            if (partyName.isEmpty() || partyName.length() > 32) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid party name."));
                return;
            }

            // An empty Optional covers both a party the player already owns and a failed creation,
            // which share one reply below.
            Optional<Party> party = pm.createParty(player.method_5667(), partyName);
            if (party.isPresent()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aParty '" + partyName + "' created!"));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou already own a party, or creation failed."));
            }
        });
    }

    private static void handleDeleteParty(DeletePartyPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            // The party to delete comes from the requester's own lookup; the payload supplies no
            // party id at all.
            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            // The requester's UUID is passed along with the party id, so deleteParty receives
            // both.
            if (pm.deleteParty(party.get().partyId(), player.method_5667())) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aParty deleted."));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to delete party."));
            }
        });
    }

    /**
     * New profiles start from ClaimPermission.none(). Their permissions are set later through
     * handleUpdateProfile.
     */
    private static void handleCreateProfile(CreateProfilePayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            String profileName = payload.profileName().trim();
            // This uses the same 1 to 32 rule after trimming as party names.
            if (profileName.isEmpty() || profileName.length() > 32) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid profile name."));
                return;
            }

            // Only a party the requester owns can receive a profile, because the party id comes
            // from getOwnedParty and not from the client.
            Optional<PermissionProfile> profile = pm.createProfile(party.get().partyId(), profileName, ClaimPermission.none());
            if (profile.isPresent()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aProfile '" + profileName + "' created!"));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to create profile."));
            }
        });
    }

    private static void handleUpdateProfile(UpdateProfilePayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            // Each profile and member handler below starts with this owned-party lookup, so a
            // player who owns no party can change nothing.
            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            UUID profileId;
            try {
                // A malformed id string throws IllegalArgumentException, which is caught here and
                // answered with a message instead of ending the task.
                profileId = UUID.fromString(payload.profileId());
            } catch (IllegalArgumentException e) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid profile ID."));
                return;
            }

            // The client's permission string becomes an EnumSet through
            // ClaimPermission.deserialize and is passed with both the profile id and the owned
            // party id.
            EnumSet<ClaimPermission> newPerms = ClaimPermission.deserialize(payload.permissions());
            if (pm.updateProfilePermissions(profileId, party.get().partyId(), newPerms)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aProfile permissions updated!"));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to update profile."));
            }
        });
    }

    private static void handleDeleteProfile(DeleteProfilePayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            UUID profileId;
            try {
                profileId = UUID.fromString(payload.profileId());
            } catch (IllegalArgumentException e) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid profile ID."));
                return;
            }

            // Check if it's the Outsiders profile
            boolean isOutsiders = party.get().getProfiles().stream()
                    .anyMatch(p -> p.profileId().equals(profileId) && p.name().equalsIgnoreCase("Outsiders"));
            // The match ignores case and looks only at the owner's own profiles, so a profile
            // named "outsiders" is protected too. An id from another party does not match here and
            // is left to deleteProfile together with the party id.
            if (isOutsiders) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou cannot delete the default Outsiders profile."));
                return;
            }

            if (pm.deleteProfile(profileId, party.get().partyId())) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aProfile deleted."));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to delete profile."));
            }
        });
    }

    private static void handleAddMember(AddMemberPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            // Find the player by name
            String targetName = payload.playerName().trim();
            // The target is looked up by name through method_3760. A null result is reported as
            // not online, so only a player the lookup finds can be added.
            class_3222 targetPlayer = player.field_13995.method_3760().method_14566(targetName);
            if (targetPlayer == null) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cPlayer '" + targetName + "' is not online."));
                return;
            }

            // UUIDs are compared rather than names, which keeps the owner out of their own member
            // list.
            if (targetPlayer.method_5667().equals(player.method_5667())) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou can't add yourself to your own party."));
                return;
            }

            UUID profileId;
            try {
                // The profile id is parsed only after the target is found, so a missing player is
                // reported before a bad id.
                profileId = UUID.fromString(payload.profileId());
            } catch (IllegalArgumentException e) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid profile ID."));
                return;
            }

            // The target is told only after addMember reports success. A false result is reported
            // as a possible existing membership.
            if (pm.addMember(party.get().partyId(), targetPlayer.method_5667(), profileId)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§a" + targetName + " added to your party!"));
                targetPlayer.method_43496(net.minecraft.class_2561.method_43470("§aYou have been added to " +
                        player.method_7334().getName() + "'s party!"));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to add player. They may already be in a party."));
            }
        });
    }

    private static void handleRemoveMember(RemoveMemberPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            UUID targetUuid;
            try {
                // Removal takes a UUID string instead of a name, so the target does not have to be
                // found through method_14566 the way handleAddMember requires.
                targetUuid = UUID.fromString(payload.playerUuid());
            } catch (IllegalArgumentException e) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid player UUID."));
                return;
            }

            if (pm.removeMember(party.get().partyId(), targetUuid)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aMember removed from party."));
                // The target is looked up by UUID only to send them a notice. A null result skips
                // the notice, but the removal has already been stored.
                class_3222 target = player.field_13995.method_3760().method_14602(targetUuid);
                if (target != null) {
                    target.method_43496(net.minecraft.class_2561.method_43470("§eYou have been removed from " +
                            player.method_7334().getName() + "'s party."));
                }
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to remove member."));
            }
        });
    }

    private static void handleRequestPartyData(RequestPartyDataPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        // This is a read-only request; sendPartyDataToPlayer also adds the Outsiders profile when
        // the party lacks one.
        player.field_13995.execute(() -> sendPartyDataToPlayer(player));
    }

    private static void handleReassignMember(ReassignMemberPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        player.field_13995.execute(() -> {
            if (!PartyManager.isAvailable()) return;
            PartyManager pm = PartyManager.getInstance();

            Optional<Party> party = pm.getOwnedParty(player.method_5667());
            if (party.isEmpty()) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cYou don't own a party."));
                return;
            }

            UUID targetUuid, newProfileId;
            try {
                // Both ids are parsed in one try block, so a malformed value in either field gives
                // the same "Invalid UUID." reply.
                targetUuid = UUID.fromString(payload.playerUuid());
                newProfileId = UUID.fromString(payload.newProfileId());
            } catch (IllegalArgumentException e) {
                player.method_43496(net.minecraft.class_2561.method_43470("§cInvalid UUID."));
                return;
            }

            // The member UUID, the new profile id and the owned party id all go to reassignMember,
            // which decides whether the change is made.
            if (pm.reassignMember(party.get().partyId(), targetUuid, newProfileId)) {
                player.method_43496(net.minecraft.class_2561.method_43470("§aMember role updated!"));
                sendPartyDataToPlayer(player);
            } else {
                player.method_43496(net.minecraft.class_2561.method_43470("§cFailed to reassign member."));
            }
        });
    }

    /**
     * Sends the party data to a specific player. Also used to sync after changes.
     */
    public static void sendPartyDataToPlayer(class_3222 player) {
        // Without an available PartyManager, nothing is sent, not even the empty payload.
        if (!PartyManager.isAvailable()) return;
        PartyManager pm = PartyManager.getInstance();

        // Only the party returned by getOwnedParty is described. When that is empty, the reply is
        // a payload with empty strings and empty lists.
        Optional<Party> partyOpt = pm.getOwnedParty(player.method_5667());
        if (partyOpt.isEmpty()) {
            // Send empty party data
            ServerPlayNetworking.send(player, new PartyDataPayload("", "", List.of(), List.of()));
            return;
        }

        Party party = partyOpt.get();

        // Ensure the "Outsiders" default profile exists in the party
        boolean hasOutsiders = party.getProfiles().stream()
                .anyMatch(p -> p.name().equalsIgnoreCase("Outsiders"));
        // Building the reply can add the Outsiders profile, so any party data request gives a
        // party lacking it that profile. The name check ignores case, the same as the delete
        // guard.
        if (!hasOutsiders) {
            pm.createProfile(party.partyId(), "Outsiders", ClaimPermission.none());
            // Re-fetch the party to include the new profile
            party = pm.getOwnedParty(player.method_5667()).get();
        }

        // Build profile entries
        List<PartyDataPayload.ProfileEntry> profiles = new java.util.ArrayList<>();
        // Every profile is sent with its id as a string and its permissions in the serialized form
        // that handleUpdateProfile reads back.
        for (PermissionProfile profile : party.getProfiles()) {
            profiles.add(new PartyDataPayload.ProfileEntry(
                    profile.profileId().toString(),
                    profile.name(),
                    profile.serializePermissions()
            ));
        }

        // Build member entries — resolve player names
        List<PartyDataPayload.MemberEntry> members = new java.util.ArrayList<>();
        // Each entry maps a member UUID to a profile id. A null profile id is sent as an empty
        // string, and a UUID the method_3793 lookup cannot resolve is sent as "Unknown Player".
        for (java.util.Map.Entry<UUID, UUID> entry : party.getMemberAssignments().entrySet()) {
            UUID memberUuid = entry.getKey();
            UUID profileId = entry.getValue();

            String memberName = player.field_13995.method_3793().method_14512(memberUuid)
                    .map(com.mojang.authlib.GameProfile::getName)
                    .orElse("Unknown Player");

            members.add(new PartyDataPayload.MemberEntry(
                    memberUuid.toString(),
                    memberName,
                    profileId != null ? profileId.toString() : ""
            ));
        }

        // The party id is sent as a string; the member and profile handlers parse their ids from
        // strings of the same form.
        ServerPlayNetworking.send(player, new PartyDataPayload(
                party.partyId().toString(),
                party.name(),
                profiles,
                members
        ));
    }
}
