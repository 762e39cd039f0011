// Stand-in for Minecraft's PacketByteBuf, over a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class class_2540 {
    private final ByteBuf buf = Unpooled.buffer();

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public class_2540 method_53002(int value) {
        buf.writeInt(value);
        return this;
    }

    public int readInt() { return buf.readInt(); }

    public void writeDouble(double value) { buf.writeDouble(value); }

    public double readDouble() { return buf.readDouble(); }

    /**
     * No length cap applies here, whereas Minecraft rejects strings over 32767 characters when
     * writing.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /**
     * Reading likewise has no 32767-character limit here, unlike Minecraft.
     */
    public String method_19772() {
        int length = method_10816();
        if (length < 0 || length > buf.readableBytes()) throw new IllegalArgumentException("Bad string length: " + length);
        return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
    }

    public <T> void method_34062(Collection<T> values, BiConsumer<class_2540, T> writer) {
        method_10804(values.size());
        for (T value : values) writer.accept(this, value);
    }

    public <T> List<T> method_34066(Function<class_2540, T> reader) {
        int size = method_10816();
        if (size < 0 || size > buf.readableBytes()) throw new IllegalArgumentException("Bad list size: " + size);
        List<T> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) values.add(reader.apply(this));
        return values;
    }

    public int readableBytes() { return buf.readableBytes(); }
}
