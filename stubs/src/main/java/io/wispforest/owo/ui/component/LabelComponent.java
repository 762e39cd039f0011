// Stand-in for owo-lib's LabelComponent.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import net.minecraft.class_2561;

public class LabelComponent extends BaseComponent {
    private class_2561 text;

    public LabelComponent(class_2561 text) { this.text = text; }

    public LabelComponent text(class_2561 text) {
        this.text = text;
        return this;
    }

    @Override
    public String toString() { return text.toString(); }
}
