package name.modid.logic;

import java.util.EnumSet;
import java.util.UUID;

/**
 * A named set of permissions within a party. The set is changed in place when the owner edits it.
 */
public record PermissionProfile(UUID profileId, String name, EnumSet<ClaimPermission> permissions) {
    /**
     * Encodes the set as it is now, so call it after any in-place edit.
     */
    public String serializePermissions() {
        return ClaimPermission.serialize(permissions);
    }
}
