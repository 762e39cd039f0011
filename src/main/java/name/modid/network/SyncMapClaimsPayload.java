/*
 * Carries claimed chunk coordinates with owner names as a network payload under the claimmod
 * sync_map_claims id. The stream codec pairs write and read, which must handle the count and each
 * entry's fields in the same order, or decoding would misalign.
 */
package name.modid.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SyncMapClaimsPayload(List<ClaimMapEntry> claims) implements class_8710 {
    public static final class_8710.class_9154<SyncMapClaimsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "sync_map_claims"));

    public record ClaimMapEntry(int chunkX, int chunkZ, String ownerName) {}

    public static final class_9139<class_2540, SyncMapClaimsPayload> STREAM_CODEC =
            class_9139.method_56437(SyncMapClaimsPayload::write, SyncMapClaimsPayload::read);

    private static void write(class_2540 buf, SyncMapClaimsPayload payload) {
        // The count goes first so read knows how many entries follow.
        buf.method_10804(payload.claims.size());
        for (ClaimMapEntry entry : payload.claims) {
            buf.method_53002(entry.chunkX);
            buf.method_53002(entry.chunkZ);
            buf.method_10814(entry.ownerName);
        }
    }

    private static SyncMapClaimsPayload read(class_2540 buf) {
        int size = buf.method_10816();
        // Each entry takes at least 9 bytes: two ints and a string length prefix.
        if (size < 0 || size > buf.readableBytes() / 9) {
            // For example, with 90 readable bytes at most 10 entries pass, so a count of 11 or a
            // negative one fails before any list is allocated.
            throw new IllegalArgumentException("Invalid claim count: " + size);
        }
        List<ClaimMapEntry> claims = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first int read becomes chunkX and the
            // second chunkZ, matching the write order.
            claims.add(new ClaimMapEntry(buf.readInt(), buf.readInt(), buf.method_19772()));
        }
        return new SyncMapClaimsPayload(claims);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
