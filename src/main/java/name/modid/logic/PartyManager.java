/*
 * Keeps every party in a map keyed by party id and mirrors each change to the database. Each
 * change checks the in-memory state, then writes the database, and touches memory only when that
 * write succeeded, so a failed write changes neither. The constructor registers the instance that
 * getInstance returns; load fills the map, and unload empties it and drops the registration.
 */
package name.modid.logic;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import name.modid.ClaimMod;
import name.modid.data.DatabaseManager;

/**
 * Parties, their profiles and members, kept in memory and written to the database on every change.
 * Each method's boolean says whether the change was made.
 */
public final class PartyManager {
    private static PartyManager instance;

    private final DatabaseManager db;
    /**
     * In load order, then creation order.
     */
    private final Map<UUID, Party> parties = new LinkedHashMap<>();

    public PartyManager(DatabaseManager db) {
        this.db = db;
        instance = this;
    }

    public static PartyManager getInstance() {
        return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public void load() {
        parties.clear();
        db.loadParties().forEach(party -> parties.put(party.partyId(), party));
        ClaimMod.LOGGER.info("[ClaimMod] Loaded {} parties.", parties.size());
    }

    public void unload() {
        parties.clear();
        instance = null;
    }

    public Optional<Party> getOwnedParty(UUID owner) {
        // Linear scan; createParty keeps at most one party per owner, so the first match is the
        // only one.
        return parties.values().stream().filter(p -> p.owner().equals(owner)).findFirst();
    }

    /** Empty when the owner already has a party. */
    public Optional<Party> createParty(UUID owner, String name) {
        Party party = new Party(UUID.randomUUID(), owner, name);
        // The owner check runs before the insert, so a second party for the same owner never
        // reaches the database.
        if (getOwnedParty(owner).isPresent() || !db.insertParty(party)) return Optional.empty();
        parties.put(party.partyId(), party);
        return Optional.of(party);
    }

    public boolean deleteParty(UUID partyId, UUID owner) {
        Party party = parties.get(partyId);
        // Only the party's owner can delete it; an unknown id gives false.
        if (party == null || !party.owner().equals(owner) || !db.deleteParty(partyId)) return false;
        parties.remove(partyId);
        return true;
    }

    public Optional<PermissionProfile> createProfile(UUID partyId, String name, EnumSet<ClaimPermission> permissions) {
        Party party = parties.get(partyId);
        // Copying keeps the profile's set apart from the caller's, so later in-place edits do not
        // reach it.
        PermissionProfile profile = new PermissionProfile(UUID.randomUUID(), name, EnumSet.copyOf(permissions));
        if (party == null || !db.insertProfile(partyId, profile)) return Optional.empty();
        party.getProfiles().add(profile);
        return Optional.of(profile);
    }

    public boolean updateProfilePermissions(UUID profileId, UUID partyId, EnumSet<ClaimPermission> permissions) {
        Optional<PermissionProfile> profile = findProfile(partyId, profileId);
        // The profile must belong to the given party; its set is then edited in place, so every
        // holder of this profile object sees the change.
        if (profile.isEmpty() || !db.updateProfilePermissions(profileId, ClaimPermission.serialize(permissions))) return false;
        profile.get().permissions().clear();
        profile.get().permissions().addAll(permissions);
        return true;
    }

    /** Members who had the profile are left with none, and so with no permissions. */
    public boolean deleteProfile(UUID profileId, UUID partyId) {
        Optional<PermissionProfile> profile = findProfile(partyId, profileId);
        if (profile.isEmpty() || !db.deleteProfile(profileId)) return false;
        // Non-null here because findProfile found the profile in this party.
        Party party = parties.get(partyId);
        party.getProfiles().remove(profile.get());
        party.getMemberAssignments().replaceAll((member, assigned) -> profileId.equals(assigned) ? null : assigned);
        return true;
    }

    /** Fails when the player is already in a party or the profile is not the party's. */
    public boolean addMember(UUID partyId, UUID member, UUID profileId) {
        // Checks every party because a player may be in only one, matching the members table's
        // player key.
        boolean inParty = parties.values().stream().anyMatch(p -> p.getMemberAssignments().containsKey(member));
        if (inParty || findProfile(partyId, profileId).isEmpty() || !db.setMember(partyId, member, profileId)) return false;
        parties.get(partyId).getMemberAssignments().put(member, profileId);
        return true;
    }

    public boolean removeMember(UUID partyId, UUID member) {
        Party party = parties.get(partyId);
        if (party == null || !party.getMemberAssignments().containsKey(member) || !db.deleteMember(member)) return false;
        party.getMemberAssignments().remove(member);
        return true;
    }

    public boolean reassignMember(UUID partyId, UUID member, UUID profileId) {
        Party party = parties.get(partyId);
        // The member must already be in this party and the profile must be one of its own.
        if (party == null || !party.getMemberAssignments().containsKey(member)
                || findProfile(partyId, profileId).isEmpty() || !db.setMember(partyId, member, profileId)) return false;
        party.getMemberAssignments().put(member, profileId);
        return true;
    }

    /**
     * Empty when the party is unknown or has no profile with that id.
     */
    private Optional<PermissionProfile> findProfile(UUID partyId, UUID profileId) {
        Party party = parties.get(partyId);
        if (party == null) return Optional.empty();
        return party.getProfiles().stream().filter(p -> p.profileId().equals(profileId)).findFirst();
    }
}
