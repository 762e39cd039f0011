// Stand-in for Minecraft's redstone wire block.
package net.minecraft;

public class class_2457 extends class_2248 {}
