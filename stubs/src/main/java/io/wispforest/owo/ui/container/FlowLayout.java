// Stand-in for owo-lib's FlowLayout: an ordered list of children.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.Component;
import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends BaseComponent {
    private final List<Component> children = new ArrayList<>();

    public List<Component> children() { return children; }

    public FlowLayout child(Component child) {
        children.add(child);
        return this;
    }

    public FlowLayout clearChildren() {
        children.clear();
        return this;
    }

    /** The first component below this one with the id and type, or null. */
    public <T extends Component> T childById(Class<T> type, String id) {
        for (Component child : children) {
            if (id.equals(child.id()) && type.isInstance(child)) return type.cast(child);
            T found = child instanceof FlowLayout flow ? flow.childById(type, id) : null;
            if (found != null) return found;
        }
        return null;
    }
}
