// Stand-in for Minecraft's ScreenHandler; there is no client inventory to resync.
package net.minecraft;

public class class_1703 {
    public void method_34252() {}
}
