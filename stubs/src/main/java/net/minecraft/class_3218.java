// Stand-in for Minecraft's ServerWorld: a flat world from y -64 to 320 whose ground is at y 63.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(class_5321<class_1937> key, MinecraftServer server) { super(key, server); }

    public List<class_3222> method_18456() { return players; }

    /**
     * Always null here; Minecraft loads and returns the chunk.
     */
    public Object method_8497(int chunkX, int chunkZ) { return null; }

    /** The height above the highest block set in the column, else above the ground. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return blocks.keySet().stream().filter(p -> p.method_10263() == x && p.method_10260() == z)
                .mapToInt(p -> p.method_10264() + 1).max().orElse(64);
    }

    public int method_31607() { return -64; }

    public int method_31600() { return 320; }
}
