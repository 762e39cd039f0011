/*
 * End-to-end tests of chunk claiming through the console host. Each run starts a server in the
 * temporary folder, feeds it host lines and sent payloads, and checks the printed output in order.
 * The tests cover the config and the claims database surviving a restart, /claim info, the refusal
 * rules, the claim limit, listing, renaming, teleporting, and syncing the client map cache.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import name.modid.client.ClientClaimCache;
import name.modid.config.ClaimConfig;
import name.modid.network.ClaimChunkPayload;
import name.modid.network.UnclaimChunkPayload;

import net.minecraft.class_1923;

import org.junit.jupiter.api.Test;

class ClaimsTest extends HostTest {

    @Test
    void configIsWrittenThenReadAndClaimsSurviveRestart() throws Exception {
        // Clicking map cell 72,72 claims chunk [0, 0], and that claim must create the claims
        // database under the world folder.
        run("join Alice\nAlice /claim\nclick map 72 72");
        Path config = dir.resolve("config/claimmod.json");
        assertTrue(Files.exists(dir.resolve("world/claimmod/claims.db")));
        // The plain text replace depends on the file holding "defaultClaims": 5 with exactly that
        // spacing. If the format changes, the replace does nothing and the later 1/7 check fails.
        Files.writeString(config, Files.readString(config).replace("\"defaultClaims\": 5", "\"defaultClaims\": 7"));
        try {
            // The second run reuses the same folder. It must reload the claim made above and read
            // the edited config at startup, which gives 1 claim out of a limit of 7.
            assertOrder(run("join Alice\nAlice /claim info\nAlice /claim\nscreen"), "claimed by §6Alice", "Claims: 1/7");
        } finally {
            // defaultClaims is a static field that outlives the run, so it is reset here to keep
            // later tests on the default of 5.
            ClaimConfig.defaultClaims = 5;
        }
    }

    @Test
    void claimInfoNamesTheOwnerAndRefusesTheConsole() throws Exception {
        // The console has no player, so its /claim info gets 'Players only.'. Bob's first query
        // sees chunk [0, 0] free, and his last one sees it after Alice's click has claimed it.
        assertOrder(run("join Alice\njoin Bob\nBob /claim info\n/claim info\nAlice /claim\nclick map 72 72\nBob /claim info"),
                "[Bob] §aChunk [0, 0] is unclaimed.", "[console] Players only.", "[Bob] §eChunk [0, 0] is claimed by §6Alice");
    }

    @Test
    void claimIsRefusedWhenTakenOrInAnotherDimensionAndOnlyOwnerOrOperatorUnclaims() throws Exception {
        // The steps run in order: Bob claims [0, 0], then claims it again. Alice tries the same
        // chunk, then claims in the nether, unclaims the free chunk [3, 0] and unclaims Bob's
        // chunk. Made operator, she unclaims it once more. Each expected message matches one of
        // these steps.
        assertOrder(run("join Alice\njoin Bob", send("Bob", new ClaimChunkPayload(0, 0, OVERWORLD)),
                send("Bob", new ClaimChunkPayload(0, 0, OVERWORLD)), send("Alice", new ClaimChunkPayload(0, 0, OVERWORLD)),
                send("Alice", new ClaimChunkPayload(1, 0, "minecraft:the_nether")), send("Alice", new UnclaimChunkPayload(3, 0, OVERWORLD)),
                send("Alice", new UnclaimChunkPayload(0, 0, OVERWORLD)), "op Alice", send("Alice", new UnclaimChunkPayload(0, 0, OVERWORLD))),
                "[Bob] §aChunk [0, 0] claimed! (1/5)", "[Bob] §eYou already own", "[Alice] §cThis chunk is already claimed",
                "[Alice] §cYou cannot claim chunks in this dimension", "[Alice] §eThis chunk is not claimed", "[Alice] §cYou do not own",
                "[Alice] §aChunk [0, 0] has been unclaimed");
    }

    @Test
    void limitIsTheHighestNodeOrDefaultPlusBonus() throws Exception {
        // Five clicks reach the default limit of 5, and the sixth is refused. Once
        // claimmod.claims.10 and claimmod.claims.20 are granted, the highest node, 20, is used
        // rather than their sum. The console's bonus of 3 makes 23, so the retried click shows
        // 6/23. Bob's addbonus comes back as unknown.
        assertOrder(run("join Alice\njoin Bob\nAlice /claim\nclick map 0 0\nclick map 16 0\nclick map 32 0\nclick map 48 0\nclick map 64 0",
                "click map 80 0\ngrant Alice claimmod.claims.10\ngrant Alice claimmod.claims.20",
                "Bob /claimadmin addbonus Alice 3\n/claimadmin addbonus Alice 3\nclick map 80 0"),
                "(5/5)", "claim limit! (5/5)", "[Bob] Unknown", "claimed! (6/23)");
    }

    @Test
    void claimsAreListedRenamedAndTeleportedTo() throws Exception {
        // A 33-character name is refused, and 'Home' is accepted and listed with chunk [1, 1].
        // After Alice moves to the nether, tp-0 brings her back onto the claim. Renaming with
        // empty text then clears the name.
        assertOrder(run("join Alice\nAlice /claim\nclick map 88 88\ntype claim-name " + "x".repeat(33) + "\nclick rename-0",
                "type claim-name Home\nclick rename-0\nscreen\nAlice tp 0 64 0 the_nether\nclick tp-0\nAlice /claim info",
                "type claim-name\nclick rename-0"),
                "Name too long", "renamed to 'Home'", "[1, 1] minecraft:overworld 'Home'", "Teleported to chunk [1, 1]",
                "Chunk [1, 1] is claimed", "Claim name cleared");
    }

    @Test
    void mapIsSyncedAfterClaimsOnWorldChangeAndOnJoin() throws Exception {
        // ClientClaimCache maps a chunk position to the owner's name, so chunk (1, 0) must read
        // Bob.
        Runnable bobsChunkShown = () -> assertEquals("Bob", ClientClaimCache.getClaims().get(new class_1923(1, 0)));
        Runnable noneShown = () -> assertTrue(ClientClaimCache.getClaims().isEmpty());
        // Bob's chunk must appear after his claim, disappear when Alice enters the nether and
        // return when she goes back. This checks that the client cache is resent on each dimension
        // change.
        run("join Alice\njoin Bob", send("Bob", new ClaimChunkPayload(1, 0, OVERWORLD)), bobsChunkShown,
                "Alice tp 0 64 0 the_nether", noneShown, "Alice tp 0 64 0 overworld", bobsChunkShown);
        // A new run in the same folder checks that joining alone is enough to resend the stored
        // claims to the client.
        run("join Alice", (Runnable) () -> assertTrue(ClientClaimCache.getClaims().containsKey(new class_1923(1, 0))));
    }
}
