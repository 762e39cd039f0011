/*
 * Tests of what the client shows through the console host: the claim screen's tabs, the chunk map
 * grid, the messages on entering and leaving a claim, and the rejection of a forged map-sync
 * packet.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import name.modid.client.ClientClaimCache;
import name.modid.network.ClaimChunkPayload;
import name.modid.network.SyncMapClaimsPayload;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {

    @Test
    void claimScreenOpensAndShowsWhatItAsksFor() throws Exception {
        // 'screen' before /claim reports that no screen is open, and the console cannot open one.
        // After Alice runs /claim, the claims, party and shop tabs show their starting values.
        assertOrder(run("join Alice\nscreen\n/claim\nAlice /claim\nscreen"), "[host] No screen open",
                "[console] This command can only be run by a player", "Claims: 0/5", "party: No party", "shop: Balance: 0.00");
    }

    @Test
    void mapMarksChunksClicksClaimOrUnclaimAndMovesAreAnnounced() throws Exception {
        String out = run("join Alice\njoin Bob", send("Bob", new ClaimChunkPayload(1, 0, OVERWORLD)),
                "Alice /claim\nclick map 72 72\nclick map 88 72\nscreen\nAlice tp 20 64 0\nAlice tp 40 64 0\nAlice tp 0 64 0",
                "click map 72 72\nscreen");
        // In the map row, O marks Alice's chunk [0, 0] and X marks Bob's chunk [1, 0]. After the
        // unclaim, only the X remains.
        assertOrder(out, "Chunk [0, 0] claimed", "\n....OX...\n", "[Alice] §aYou are now entering Bob's claim.",
                "[Alice] §cYou are now leaving Bob's claim.", "[Alice] §aYou are now entering your claim.",
                "Chunk [0, 0] has been unclaimed", "\n.....X...\n");
        // Clicking Bob's chunk on the map must not try to claim it, so no 'already claimed'
        // message may appear.
        assertFalse(out.contains("already claimed"));
        // The client cache must be empty once the run has stopped.
        assertTrue(ClientClaimCache.getClaims().isEmpty());
    }

    @Test
    void forgedClaimCountIsRejected() {
        // The buffer holds a count of 1000 followed by a single int. The decoder must throw
        // IllegalArgumentException instead of reading entries that are not there.
        class_2540 buf = new class_2540();
        buf.method_10804(1000);
        buf.method_53002(1);
        assertThrows(IllegalArgumentException.class, () -> SyncMapClaimsPayload.STREAM_CODEC.decode(buf));
    }
}
