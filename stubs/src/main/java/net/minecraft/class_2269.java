// Stand-in for Minecraft's button block.
package net.minecraft;

public class class_2269 extends class_2248 {}
