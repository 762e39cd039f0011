// Stand-in for Minecraft's Screen: init when shown, removed when replaced.
package net.minecraft;

public abstract class class_437 {
    public void method_25426() {}

    public void method_25432() {}
}
