package name.modid.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import name.modid.ClaimMod;
import name.modid.data.DatabaseManager;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Owner of each claimed chunk, kept in memory for the protection checks. Every change is written to
 * the database at once, so the handlers may read the database right after it.
 */
public final class ClaimManager {
    /**
     * Set by the constructor and cleared by unload; isAvailable tells which.
     */
    private static ClaimManager instance;

    private final DatabaseManager db;
    // Dimension id -> chunk -> owner
    private final Map<String, Map<class_1923, UUID>> claims = new HashMap<>();

    public ClaimManager(DatabaseManager db) {
        this.db = db;
        instance = this;
    }

    public static ClaimManager getInstance() {
        return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public DatabaseManager getDatabase() {
        return db;
    }

    /** The world's id, e.g. "minecraft:overworld". */
    public static String getDimensionKey(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }

    public void load() {
        claims.clear();
        claims.putAll(db.loadClaims());
        ClaimMod.LOGGER.info("[ClaimMod] Loaded claims in {} dimension(s).", claims.size());
    }

    /** Claims are written through on every change, so there is nothing left to write here. */
    public void save() {
        ClaimMod.LOGGER.info("[ClaimMod] Claims saved.");
    }

    public void unload() {
        claims.clear();
        instance = null;
    }

    public Optional<UUID> getOwner(class_1923 chunk, String dimension) {
        return Optional.ofNullable(claims.getOrDefault(dimension, Map.of()).get(chunk));
    }

    public boolean claimChunk(class_1923 chunk, String dimension, UUID owner) {
        // The database goes first, so a failed insert (e.g. a chunk already claimed) changes
        // neither store.
        if (!db.insertClaim(chunk.field_9181, chunk.field_9180, dimension, owner)) return false;
        claims.computeIfAbsent(dimension, d -> new HashMap<>()).put(chunk, owner);
        return true;
    }

    public boolean unclaimChunk(class_1923 chunk, String dimension) {
        if (!db.deleteClaim(chunk.field_9181, chunk.field_9180, dimension)) return false;
        // For an unknown dimension the remove runs on a throwaway map.
        claims.getOrDefault(dimension, new HashMap<>()).remove(chunk);
        return true;
    }

    public Map<class_1923, UUID> getClaimsInDimension(String dimension) {
        // A read-only live view; later claims show through it.
        return Collections.unmodifiableMap(claims.getOrDefault(dimension, Map.of()));
    }

    /**
     * Unclaimed and own chunks allow everything. In another's chunk a member of the owner's party
     * has what their profile allows, anyone else what the party's "Outsiders" profile allows; an
     * owner with no party lets nobody else in.
     */
    public boolean canInteract(class_3222 player, class_2338 pos, ClaimPermission permission) {
        // The chunk holding the block, looked up in the player's own dimension.
        Optional<UUID> owner = getOwner(new class_1923(pos), getDimensionKey(player.method_51469()));
        if (owner.isEmpty() || owner.get().equals(player.method_5667())) return true;

        // Without a loaded PartyManager the owner counts as partyless, so others are refused.
        Optional<Party> party = PartyManager.isAvailable()
                ? PartyManager.getInstance().getOwnedParty(owner.get()) : Optional.empty();
        if (party.isEmpty()) return false;

        Map<UUID, UUID> members = party.get().getMemberAssignments();
        // containsKey tells a member with a null profile from a non-member; get alone returns null
        // for both.
        boolean member = members.containsKey(player.method_5667());
        UUID profileId = members.get(player.method_5667());
        // A member with a null profile matches no profile and is refused. Any profile named
        // "Outsiders", in any case, can grant access.
        return party.get().getProfiles().stream()
                .filter(p -> member ? p.profileId().equals(profileId) : p.name().equalsIgnoreCase("Outsiders"))
                .anyMatch(p -> p.permissions().contains(permission));
    }
}
