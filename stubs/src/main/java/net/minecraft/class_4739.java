// Stand-in for Minecraft's chest block.
package net.minecraft;

public class class_4739 extends class_2248 {
    public class_4739() { super(true); }
}
