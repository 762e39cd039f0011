// Stand-in for Minecraft's World: blocks by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_5321<class_1937> key;
    private final MinecraftServer server;

    public class_1937(class_5321<class_1937> key, MinecraftServer server) {
        this.key = key;
        this.server = server;
    }

    public boolean method_8608() { return server == null; }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2680.AIR); }

    public MinecraftServer method_8503() { return server; }

    public class_5321<class_1937> method_27983() { return key; }
}
