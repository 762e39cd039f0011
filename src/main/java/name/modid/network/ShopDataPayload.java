/*
 * Network payload with a player's balance, the price of one claim, a currency name, and the
 * current and maximum claim counts, under claimmod:shop_data. The reader takes two doubles, one
 * string and two ints, in exactly the order the writer uses.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ShopDataPayload(double balance, double pricePerClaim, String currencyName, int currentClaims, int maxClaims) implements class_8710 {
    public static final class_8710.class_9154<ShopDataPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "shop_data"));

    public static final class_9139<class_2540, ShopDataPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> {
                // Balance and price are sent as doubles, so fractional amounts survive the round
                // trip. Formatting, such as the shop's 'Balance: 0.00' line, happens elsewhere.
                buf.writeDouble(payload.balance);
                buf.writeDouble(payload.pricePerClaim);
                buf.method_10814(payload.currencyName).method_53002(payload.currentClaims).method_53002(payload.maxClaims);
            },
            buf -> new ShopDataPayload(buf.readDouble(), buf.readDouble(), buf.method_19772(), buf.readInt(), buf.readInt()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
