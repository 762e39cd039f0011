// Stand-in for owo-lib's UIParsing: builds components from the elements of a UI model.
package io.wispforest.owo.ui.parsing;

import io.wispforest.owo.ui.component.*;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_2561;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class UIParsing {
    private static final Map<String, Function<Element, Component>> FACTORIES = new HashMap<>(Map.of(
            "flow-layout", element -> {
                FlowLayout layout = new FlowLayout();
                Element children = child(element, "children");
                for (Node n = children == null ? null : children.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element e) layout.child(parse(e));
                }
                return layout;
            },
            "label", element -> new LabelComponent(text(element)),
            "button", element -> new ButtonComponent(text(element), button -> {}),
            "text-box", element -> new TextBoxComponent()));

    public static void registerFactory(String name, Function<Element, Component> factory) { FACTORIES.put(name, factory); }

    public static Component parse(Element element) {
        Function<Element, Component> factory = FACTORIES.get(element.getTagName());
        if (factory == null) throw new IllegalArgumentException("No factory for component '" + element.getTagName() + "'");
        Component component = factory.apply(element);
        // Only the id attribute is applied here; owo also reads a component's other properties
        // from the model.
        if (element.hasAttribute("id")) component.id(element.getAttribute("id"));
        return component;
    }

    public static Element child(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && (name == null || e.getTagName().equals(name))) return e;
        }
        return null;
    }

    private static class_2561 text(Element element) {
        Element text = child(element, "text");
        return class_2561.method_43470(text == null ? "" : text.getTextContent().trim());
    }
}
