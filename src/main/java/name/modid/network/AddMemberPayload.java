/*
 * Network payload that pairs a player name with a profile id string, under the id
 * claimmod:add_member. Both fields are plain strings. The reader takes them back by position, so
 * the writer and the reader must keep playerName before profileId.
 */
package name.modid.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AddMemberPayload(String playerName, String profileId) implements class_8710 {
    public static final class_8710.class_9154<AddMemberPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "add_member"));

    public static final class_9139<class_2540, AddMemberPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> buf.method_10814(payload.playerName).method_10814(payload.profileId),
            buf -> new AddMemberPayload(buf.method_19772(), buf.method_19772()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
