// Stand-in for Minecraft's MinecraftServer: a run folder, a world save, an overworld and a nether.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.*;

public class MinecraftServer {
    private final Path runDir;
    private final class_2170 commandManager = new class_2170();
    private final class_3312 userCache = new class_3312();
    private final class_3324 playerManager = new class_3324();
    public final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        // Only the overworld and the nether exist here, whereas Minecraft also loads the end.
        for (String id : new String[] {"overworld", "the_nether"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
            worlds.put(key, new class_3218(key, this));
        }
    }

    public Path method_3831() { return runDir; }

    public Path method_27050(class_5218 savePath) { return runDir.resolve("world").resolve(savePath.relativePath()).normalize(); }

    public class_3312 method_3793() { return userCache; }

    public class_3324 method_3760() { return playerManager; }

    public class_2168 method_3739() { return new class_2168(this, null, 4, false, null); }

    public class_2170 method_3734() { return commandManager; }

    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /**
     * Runs the task at once on the calling thread, not queued for Minecraft's server thread.
     */
    public void execute(Runnable task) { task.run(); }
}
