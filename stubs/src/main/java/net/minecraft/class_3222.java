// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public int permissionLevel;

    public class_3222(MinecraftServer server, GameProfile profile, class_3218 world) {
        super(profile, world, 0, 64, 0);
        this.field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) world; }

    public void method_43496(class_2561 message) { method_7353(message, false); }

    public boolean method_5687(int level) { return permissionLevel >= level; }

    /** Moves the player; a new world fires Fabric's world-change event. */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        // Flags, yaw and pitch are ignored here and the call always returns true, whereas
        // Minecraft applies the rotation and relative-movement flags.
        class_3218 origin = method_51469();
        this.x = x;
        this.y = y;
        this.z = z;
        if (origin != target) {
            origin.method_18456().remove(this);
            target.method_18456().add(this);
            world = target;
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, target);
        }
        return true;
    }
}
