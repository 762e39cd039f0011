/*
 * Network payload with no fields, under claimmod:delete_party. Its codec is built from one fixed
 * instance, so the packet does not name the party to delete.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DeletePartyPayload() implements class_8710 {
    public static final class_8710.class_9154<DeletePartyPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "delete_party"));

    public static final class_9139<class_2540, DeletePartyPayload> STREAM_CODEC = class_9139.method_56431(new DeletePartyPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
