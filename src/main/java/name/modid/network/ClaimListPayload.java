/*
 * Network payload with a list of claimed chunks and a maximum claim count, under
 * claimmod:claim_list. The writer sends the list through a per-entry writer and then maxClaims.
 * The reader rebuilds each entry in the same field order before it reads the count.
 */
package name.modid.network;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ClaimListPayload(List<ClaimEntry> entries, int maxClaims) implements class_8710 {
    public static final class_8710.class_9154<ClaimListPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "claim_list"));

    /**
     * One listed claim: chunk x and z, a dimension id and the claim's name, encoded in that field
     * order.
     */
    public record ClaimEntry(int chunkX, int chunkZ, String dimension, String name) {}

    public static final class_9139<class_2540, ClaimListPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> {
                buf.method_34062(payload.entries, (b, e) -> b.method_53002(e.chunkX()).method_53002(e.chunkZ())
                        .method_10814(e.dimension()).method_10814(e.name()));
                // maxClaims uses a different write and read pair from the entry ints. Both sides
                // must change together, or every value after the list is misread.
                buf.method_10804(payload.maxClaims);
            },
            buf -> new ClaimListPayload(buf.method_34066(b -> new ClaimEntry(b.readInt(), b.readInt(), b.method_19772(), b.method_19772())),
                    buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
