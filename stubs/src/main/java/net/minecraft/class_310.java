// Stand-in for Minecraft's MinecraftClient: the player and the open screen.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_437 field_1755;

    public static class_310 method_1551() { return INSTANCE; }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25426();
    }

    /**
     * Runs the task at once on the calling thread, not on Minecraft's client thread.
     */
    public void execute(Runnable task) { task.run(); }
}
