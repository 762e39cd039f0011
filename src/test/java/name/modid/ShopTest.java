/*
 * Scripts a player buying extra claims through the shop screen and checks the expected messages: a
 * purchase within the balance, one beyond it, a forged amount and a grant command that fails.
 */
package name.modid;

import java.nio.file.Files;

import name.modid.config.ClaimConfig;
import name.modid.network.BuyClaimsPayload;

import org.junit.jupiter.api.Test;

class ShopTest extends HostTest {

    @Test
    void fundedPlayerBuysClaimsThatRaiseTheLimit() throws Exception {
        // With 250 coins, buy-1 costs 100 and leaves 150, so buy-5 at 500 fails and the limit goes
        // from 5 to 6 only.
        assertOrder(run("/eco give Alice 250\njoin Alice\nAlice /claim\nscreen\nclick buy-1\nclick buy-5\nscreen"),
                "Balance: 250.00 coins, 100.00 per claim, claims 0/5", "Purchased 1 extra claim for 100.00 coins",
                "Purchase failed", "Balance: 150.00 coins, 100.00 per claim, claims 0/6");
    }

    @Test
    void otherAmountsAreRefusedAndAFailedGrantIsRefunded() throws Exception {
        // Saved so that the finally block can restore this static field for later tests.
        String grant = ClaimConfig.shopGrantCommand;
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/claimmod.json"), "{\"shopGrantCommand\": \"claimadmin nosuch {player} {amount}\"}");
        try {
            assertOrder(run("/eco give Alice 150\njoin Alice", send("Alice", new BuyClaimsPayload(3)),
                    "Alice /claim\nclick buy-1\n/eco balance Alice"),
                    "Invalid purchase amount", "You have been refunded", "[console] Balance: 150.0");
        } finally {
            ClaimConfig.shopGrantCommand = grant;
        }
    }
}
