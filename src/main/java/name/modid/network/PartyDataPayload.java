/*
 * Network payload with a party's id and name plus its profiles and members, under
 * claimmod:party_data. Every value is a string, including ids, UUIDs and each profile's
 * permissions. The writer sends the two party strings, then the profile list, then the member
 * list. The reader must consume them in exactly that order.
 */
package name.modid.network;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyDataPayload(String partyId, String partyName, List<ProfileEntry> profiles, List<MemberEntry> members) implements class_8710 {
    public static final class_8710.class_9154<PartyDataPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("claimmod", "party_data"));

    /**
     * One profile: its id, its display name and its permissions, all as text.
     */
    public record ProfileEntry(String profileId, String name, String permissions) {}

    /**
     * One member: the player's UUID as text, the player's name, and the id of the profile the
     * player holds.
     */
    public record MemberEntry(String playerUuid, String playerName, String profileId) {}

    public static final class_9139<class_2540, PartyDataPayload> STREAM_CODEC = class_9139.method_56437(
            (buf, payload) -> {
                buf.method_10814(payload.partyId).method_10814(payload.partyName);
                // Each profile is written as three strings, and the reader below rebuilds a
                // ProfileEntry from them in the order id, name, permissions.
                buf.method_34062(payload.profiles, (b, p) -> b.method_10814(p.profileId()).method_10814(p.name()).method_10814(p.permissions()));
                buf.method_34062(payload.members, (b, m) -> b.method_10814(m.playerUuid()).method_10814(m.playerName()).method_10814(m.profileId()));
            },
            buf -> new PartyDataPayload(buf.method_19772(), buf.method_19772(),
                    buf.method_34066(b -> new ProfileEntry(b.method_19772(), b.method_19772(), b.method_19772())),
                    buf.method_34066(b -> new MemberEntry(b.method_19772(), b.method_19772(), b.method_19772()))));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
