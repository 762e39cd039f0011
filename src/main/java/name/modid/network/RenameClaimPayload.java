/*
 * Network payload naming a claimed chunk by x, z and dimension id, together with its new name,
 * under claimmod:rename_claim. The name is sent as given. ClaimsTest shows a 33-character name
 * being refused and an empty one clearing the name, and both outcomes are decided after decoding.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RenameClaimPayload(int chunkX, int chunkZ, String dimension, String newName) implements class_8710 {
    public static final class_8710.class_9154<RenameClaimPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "rename_claim"));

    public static final class_9139<class_2540, RenameClaimPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> buf.method_53002(payload.chunkX).method_53002(payload.chunkZ).method_10814(payload.dimension).method_10814(payload.newName),
            buf -> new RenameClaimPayload(buf.readInt(), buf.readInt(), buf.method_19772(), buf.method_19772()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
