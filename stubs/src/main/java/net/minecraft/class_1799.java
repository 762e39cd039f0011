// Stand-in for Minecraft's ItemStack.
package net.minecraft;

public record class_1799(class_1792 method_7909) {
    public static final class_1799 EMPTY = new class_1799(null);

    public boolean method_7960() { return method_7909 == null; }

    /**
     * Only the food component can be reported present here, whereas Minecraft checks any
     * component.
     */
    public boolean method_57826(Object componentType) { return componentType == class_9334.field_50075 && method_7909 != null && method_7909.food; }
}
