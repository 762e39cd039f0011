// Stand-in for Minecraft's Block.
package net.minecraft;

public class class_2248 {
    public final boolean screen;

    public class_2248(boolean screen) { this.screen = screen; }

    public class_2248() { this(false); }
}
