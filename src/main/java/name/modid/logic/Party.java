package name.modid.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A claim owner's party: its profiles and which profile each member has. A member's profile is
 * null once that profile is deleted.
 */
public final class Party {
    /**
     * Id, owner and name are fixed once built.
     */
    private final UUID partyId;
    private final UUID owner;
    private final String name;
    /**
     * Both collections are handed out as they are and changed in place by PartyManager and
     * DatabaseManager. An assignment maps a member to a profile id, which may be null.
     */
    private final List<PermissionProfile> profiles = new ArrayList<>();
    private final Map<UUID, UUID> memberAssignments = new HashMap<>();

    public Party(UUID partyId, UUID owner, String name) {
        this.partyId = partyId;
        this.owner = owner;
        this.name = name;
    }

    public UUID partyId() {
        return partyId;
    }

    public UUID owner() {
        return owner;
    }

    public String name() {
        return name;
    }

    public List<PermissionProfile> getProfiles() {
        return profiles;
    }

    public Map<UUID, UUID> getMemberAssignments() {
        return memberAssignments;
    }
}
