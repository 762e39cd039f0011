// Stand-in for Minecraft's PacketCodec.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public record class_9139<B, V>(BiConsumer<B, V> encoder, Function<B, V> decoder) {
    public static <B, V> class_9139<B, V> method_56437(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>(encoder, decoder);
    }

    /** A codec that writes nothing and always reads the same value. */
    public static <B, V> class_9139<B, V> method_56431(V value) { return new class_9139<>((buf, v) -> {}, buf -> value); }

    public void encode(B buf, V value) { encoder.accept(buf, value); }

    public V decode(B buf) { return decoder.apply(buf); }
}
