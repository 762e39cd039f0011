// Stand-in for owo-lib's BaseUIModelScreen: loads the UI model from the classpath when the screen opens.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.parsing.UIParsing;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import net.minecraft.class_2960;
import net.minecraft.class_437;

public abstract class BaseUIModelScreen<R extends Component> extends class_437 {
    private final Class<R> rootComponentClass;
    private final DataSource source;
    public R root;

    protected BaseUIModelScreen(Class<R> rootComponentClass, DataSource source) {
        this.rootComponentClass = rootComponentClass;
        this.source = source;
    }

    protected abstract void build(R rootComponent);

    @Override
    public void method_25426() {
        class_2960 id = source.asset();
        String path = "/assets/" + id.namespace() + "/owo_ui/" + id.path() + ".xml";
        // The model is read from the classpath here, not from the game's resources, so resource
        // packs cannot replace it.
        try (InputStream in = BaseUIModelScreen.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("No UI model at " + path);
            var components = UIParsing.child(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "components");
            root = rootComponentClass.cast(UIParsing.parse(UIParsing.child(components, null)));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load UI model " + id, e);
        }
        build(root);
    }

    public record DataSource(class_2960 asset) {
        public static DataSource asset(class_2960 id) { return new DataSource(id); }
    }
}
