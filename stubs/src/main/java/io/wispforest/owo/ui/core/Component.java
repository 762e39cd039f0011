// Stand-in for owo-lib's Component: an id and mouse clicks, no rendering.
package io.wispforest.owo.ui.core;

public interface Component {
    Component id(String id);

    String id();

    default boolean onMouseDown(double mouseX, double mouseY, int button) { return false; }
}
