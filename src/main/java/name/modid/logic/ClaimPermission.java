package name.modid.logic;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * What a party profile lets a player do inside the owner's claims.
 */
public enum ClaimPermission {
    /**
     * Stored sets use the constant names, so renaming one drops it from saved profiles. Ordinals
     * appear in the screen's button ids.
     */
    BREAK_BLOCKS("Break Blocks"),
    PLACE_BLOCKS("Place Blocks"),
    OPEN_CONTAINERS("Open Containers"),
    USE_REDSTONE("Use Redstone"),
    INTERACT_BLOCKS("Interact with Blocks"),
    INTERACT_ENTITIES("Interact with Entities"),
    USE_ITEMS("Use Items");

    private final String displayName;

    ClaimPermission(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static EnumSet<ClaimPermission> none() {
        return EnumSet.noneOf(ClaimPermission.class);
    }

    /** Comma-separated names: the form kept in the database and sent to the client. */
    public static String serialize(Set<ClaimPermission> permissions) {
        // Order follows the set. An EnumSet gives declaration order, so {PLACE_BLOCKS,
        // BREAK_BLOCKS} becomes "BREAK_BLOCKS,PLACE_BLOCKS".
        return permissions.stream().map(Enum::name).collect(Collectors.joining(","));
    }

    /** The inverse of serialize. The string may come from a client, so unknown names are skipped. */
    public static EnumSet<ClaimPermission> deserialize(String serialized) {
        EnumSet<ClaimPermission> permissions = none();
        // Names are trimmed and matched exactly, case included, and duplicates collapse. "
        // BREAK_BLOCKS,foo" gives {BREAK_BLOCKS}.
        for (String name : serialized.split(",")) {
            for (ClaimPermission permission : values()) {
                if (permission.name().equals(name.trim())) permissions.add(permission);
            }
        }
        return permissions;
    }
}
