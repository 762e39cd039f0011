// Stand-in for owo-lib's BaseComponent.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;

public abstract class BaseComponent implements Component {
    private String id;

    @Override
    public Component id(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String id() { return id; }
}
