/*
 * Network payload with no fields, under claimmod:request_shop_data. The codec holds one shared
 * instance, so decoding reads no data and returns that instance.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RequestShopDataPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestShopDataPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "request_shop_data"));

    public static final class_9139<class_2540, RequestShopDataPayload> STREAM_CODEC = class_9139.method_56431(new RequestShopDataPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
