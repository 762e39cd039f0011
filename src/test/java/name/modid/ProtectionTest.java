/*
 * Tests of block, entity and item protection in a claim that Alice makes at chunk [0, 0]. Each
 * host verdict line is checked in order. In perm-P-N clicks, P is the profile index, where 0 is
 * Outsiders, and N is the permission index.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ConsoleHost;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProtectionTest extends HostTest {
    private static final String CLAIMED = "join Alice\njoin Bob\njoin Carol\nAlice /claim\nclick map 72 72\n";

    /**
     * Keeps only the host's verdict lines and strips the 7-character '[host] ' prefix, leaving
     * 'allowed' or 'refused'.
     */
    private static List<String> results(String out) {
        return out.lines().filter(l -> l.equals("[host] allowed") || l.equals("[host] refused")).map(l -> l.substring(7)).toList();
    }

    @Test
    void breakingFollowsOwnerPartyProfilesAndOutsiders() throws Exception {
        // Coordinate 20 lies in chunk [1, 0], outside Alice's claim. Creative mode is switched on
        // for Bob directly on the player object before his last break.
        String out = run(CLAIMED + "Bob break 1 64 1\nAlice break 1 64 1\nBob break 20 64 1",
                "type party-name Home\nclick create-party\ntype profile-name Friends\nclick create-profile\nclick perm-1-0",
                "type member-name Bob\nclick add-member-1\nBob break 1 64 1\nCarol break 1 64 1\nclick perm-0-0\nCarol break 1 64 1",
                "click delete-profile-1\nBob break 1 64 1",
                (Runnable) () -> ConsoleHost.server.method_3760().method_14566("Bob").creative = true, "Bob break 1 64 1");
        assertOrder(out, "[Bob] §cYou cannot break blocks here.");
        // The verdicts trace the steps in order. Bob is refused as an outsider. Alice is allowed
        // as owner. Bob at x 20 is allowed outside the claim. As a Friends member with Break
        // Blocks, Bob is allowed. Carol is refused, then allowed once Outsiders get Break Blocks.
        // After Friends is deleted, Bob is refused. In creative mode, Bob is allowed.
        assertEquals(List.of("refused", "allowed", "allowed", "allowed", "refused", "allowed", "refused", "allowed"), results(out));
    }

    @Test
    void usingABlockNeedsThePermissionOfItsKind() throws Exception {
        // Blocks are placed at x 1 to 5: a chest, a furnace, a repeater, a door and stone. Some of
        // Bob's uses hold stone and some are bare-handed.
        String out = run(CLAIMED + "set 1 64 1 chest\nset 2 64 1 furnace\nset 3 64 1 repeater\nset 4 64 1 door\nset 5 64 1 stone",
                "Bob use 1 64 1 stone\nBob use 2 64 1\nBob use 3 64 1\nBob use 4 64 1 stone\nBob use 5 64 1 stone\nBob use 5 64 1",
                "Alice use 1 64 1", "type party-name Home\nclick create-party\nclick perm-0-4\nBob useoff 5 64 1 stone");
        // The expected denials follow Bob's uses one by one. The chest and furnace need Open
        // Containers and the repeater needs Use Redstone. The door with stone in hand needs
        // Interact with Blocks. Stone held against stone needs Place Blocks, and a bare hand on
        // stone needs Interact with Blocks.
        assertOrder(out, "denied: Open Containers", "denied: Open Containers", "denied: Use Redstone", "denied: Interact with Blocks",
                "denied: Place Blocks", "denied: Interact with Blocks", "denied: Place Blocks");
        // Entries 0 to 5 are Bob's six refused uses. Entries 6 and 7 are Alice's own use, which is
        // allowed, and Bob's off-hand placement after perm-0-4, which is still refused.
        assertEquals(List.of("allowed", "refused"), results(out).subList(6, 8));
    }

    @Test
    void entitiesAndItemsInTheAir() throws Exception {
        // Within the claim, Bob touches an entity and then uses a stick and a namespaced ball
        // item. He then uses an apple and stone, moves out of the claim to x 40, z 40, and uses
        // the stick again.
        String out = run(CLAIMED + "Bob entity 1 64 1\nBob useitem stick\nBob useitem cobblemon:poke_ball",
                "Bob useitem apple\nBob useitem stone\nBob tp 40 64 40\nBob useitem stick");
        assertOrder(out, "cannot interact with entities", "cannot use items", "cannot use Pokeballs");
        // The entity, the stick and the ball are refused inside the claim. The apple, the stone
        // and the stick used outside the claim are allowed.
        assertEquals(List.of("refused", "refused", "refused", "allowed", "allowed", "allowed"), results(out));
    }
}
