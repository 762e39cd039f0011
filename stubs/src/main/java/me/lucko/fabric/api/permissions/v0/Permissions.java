// Stand-in for fabric-permissions-api: answers from the grants that the console host sets, else the default.
package me.lucko.fabric.api.permissions.v0;

import java.util.*;
import net.minecraft.class_1297;

public final class Permissions {
    public static final Map<UUID, Set<String>> GRANTS = new HashMap<>();

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        // Grants only add here, so a default of true always allows; a real permission provider can
        // deny.
        return GRANTS.getOrDefault(entity.method_5667(), Set.of()).contains(permission) || defaultValue;
    }

    public static void grant(UUID player, String permission) { GRANTS.computeIfAbsent(player, id -> new HashSet<>()).add(permission); }
}
