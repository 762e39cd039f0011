/*
 * Network payload naming a party member to remove by the text form of their UUID, under
 * claimmod:remove_member. Unlike AddMemberPayload, which carries a player name, this payload picks
 * the member by UUID.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RemoveMemberPayload(String playerUuid) implements class_8710 {
    public static final class_8710.class_9154<RemoveMemberPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "remove_member"));

    public static final class_9139<class_2540, RemoveMemberPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> buf.method_10814(payload.playerUuid),
            buf -> new RemoveMemberPayload(buf.method_19772()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
