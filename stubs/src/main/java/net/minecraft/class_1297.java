// Stand-in for Minecraft's Entity: a position in a world.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    public class_1937 world;
    public double x, y, z;

    public class_1297(UUID uuid, class_1937 world, double x, double y, double z) {
        this.uuid = uuid;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() { return uuid; }

    public class_1937 method_37908() { return world; }

    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public class_1923 method_31476() { return new class_1923(method_24515()); }

    public void method_5848() {}

    /**
     * Yaw and pitch are always 0 in this stub, whereas Minecraft returns the entity's facing.
     */
    public float method_36454() { return 0; }

    public float method_36455() { return 0; }
}
