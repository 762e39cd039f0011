// Stand-in for owo-lib's TextBoxComponent.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;

public class TextBoxComponent extends BaseComponent {
    private String text = "";

    /**
     * Keeps any length; owo's text box truncates.
     */
    public void text(String text) { this.text = text; }

    public String method_1882() { return text; }

    @Override
    public String toString() { return "{" + text + "}"; }
}
