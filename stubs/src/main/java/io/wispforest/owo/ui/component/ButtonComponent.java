// Stand-in for owo-lib's ButtonComponent: a click presses it.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import java.util.function.Consumer;
import net.minecraft.class_2561;

public class ButtonComponent extends BaseComponent {
    private final class_2561 message;
    private Consumer<ButtonComponent> onPress;

    public ButtonComponent(class_2561 message, Consumer<ButtonComponent> onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public ButtonComponent onPress(Consumer<ButtonComponent> onPress) {
        this.onPress = onPress;
        return this;
    }

    /**
     * Any mouse button presses it here; owo's button reacts only to a left click while active.
     */
    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        onPress.accept(this);
        return true;
    }

    @Override
    public String toString() { return "[" + message + "]"; }
}
