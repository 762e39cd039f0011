// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 {
    public final boolean food;

    public class_1792(boolean food) { this.food = food; }
}
