// Stand-in for one of Minecraft's redstone blocks.
package net.minecraft;

public class class_2428 extends class_2248 {}
