// Stand-in for Minecraft's Registry: ids by value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    public final Map<T, class_2960> ids = new HashMap<>();

    /**
     * An unknown value gives null here; Minecraft's item registry gives its default id.
     */
    public class_2960 method_10221(T value) { return ids.get(value); }
}
