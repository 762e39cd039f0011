// Stand-in for Minecraft's redstone gate (repeater) block.
package net.minecraft;

public class class_2312 extends class_2248 {}
