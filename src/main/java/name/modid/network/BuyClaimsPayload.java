/*
 * Network payload with one int, amount, under the id claimmod:buy_claims. The writer and the
 * reader move a single int each way. Nothing in this codec rejects a zero or negative amount.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BuyClaimsPayload(int amount) implements class_8710 {
    public static final class_8710.class_9154<BuyClaimsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "buy_claims"));

    public static final class_9139<class_2540, BuyClaimsPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> buf.method_53002(payload.amount),
            buf -> new BuyClaimsPayload(buf.readInt()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
