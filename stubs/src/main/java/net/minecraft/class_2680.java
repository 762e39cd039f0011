// Stand-in for Minecraft's BlockState.
package net.minecraft;

public record class_2680(class_2248 method_26204) {
    public static final class_2680 AIR = new class_2680(new class_2248());

    /** A screen handler factory for blocks that open a screen, else null. */
    public Object method_26196(class_1937 world, class_2338 pos) { return method_26204.screen ? method_26204 : null; }

    public boolean method_26215() { return this == AIR; }
}
