/*
 * Tests of parties through the claim screen: party names, one party per owner, profiles and their
 * permission toggles, adding, moving and removing members, and persistence across a restart.
 */
package name.modid;

import org.junit.jupiter.api.Test;

class PartyTest extends HostTest {
    /**
     * Shared prefix in which Alice creates party 'Home' and profile 'Builders'. In the button ids,
     * profile index 0 is the default Outsiders and index 1 is Builders. For permissions, index 0
     * is Break Blocks and index 1 is Place Blocks.
     */
    private static final String PARTY = "join Alice\njoin Bob\nAlice /claim\ntype party-name Home\nclick create-party\n"
            + "type profile-name Builders\nclick create-profile\n";

    @Test
    void partyNameIsCheckedAndOwnersHaveOneParty() throws Exception {
        // Both a missing name and a 33-character name are refused. A second create while Alice
        // owns 'Home' is refused, and a second delete finds no party.
        assertOrder(run("join Alice\nAlice /claim\nclick create-party\ntype party-name " + "p".repeat(33) + "\nclick create-party",
                "type party-name Home\nclick create-party\nclick create-party\nclick delete-party\nclick delete-party"),
                "Invalid party name", "Invalid party name", "Party 'Home' created", "already own a party", "Party deleted",
                "You don't own a party");
    }

    @Test
    void profilesStartEmptyAndOutsidersCannotBeDeleted() throws Exception {
        // perm-1-1 turns on Place Blocks for Builders while its Break Blocks stays off, which
        // shows that new profiles start with nothing allowed. Outsiders at index 0 cannot be
        // deleted, Builders can, and an empty profile name is refused.
        assertOrder(run(PARTY + "click perm-1-1\nclick delete-profile-0\nscreen\nclick delete-profile-1\ntype profile-name\nclick create-profile"),
                "'Builders' created", "permissions updated", "cannot delete the default Outsiders", "perm-1-0: [[ ] Break Blocks]",
                "perm-1-1: [[x] Place Blocks]", "Profile deleted", "Invalid profile name");
    }

    @Test
    void membersAreAddedMovedAndRemoved() throws Exception {
        // Adding an offline name or oneself fails. Bob is added under Builders, and adding him
        // again is refused. move-member-0 then moves him to Outsiders before he is removed.
        assertOrder(run(PARTY + "type member-name Dave\nclick add-member-0\ntype member-name Alice\nclick add-member-0",
                "type member-name Bob\nclick add-member-1\nclick add-member-0\nclick move-member-0\nscreen\nclick remove-member-0"),
                "'Dave' is not online", "can't add yourself", "[Alice] §aBob added", "[Bob] §aYou have been added to Alice's party",
                "may already be in a party", "Member role updated", "Bob (Outsiders)", "[Bob] §eYou have been removed");
    }

    @Test
    void partySurvivesRestartAndOnlyItsOwnerGetsIt() throws Exception {
        // The first run claims chunk [0, 0], lets Builders break blocks and adds Bob under
        // Builders, so the next run in the same folder must load all of it.
        run(PARTY + "click map 72 72\nclick perm-1-0\ntype member-name Bob\nclick add-member-1");
        // After the restart, the party, the Break Blocks toggle and Bob's profile show again, and
        // Bob may break a block inside the claim.
        assertOrder(run("join Alice\njoin Bob\nAlice /claim\nscreen\nBob break 1 64 1"),
                "party: Party: Home", "perm-1-0: [[x] Break Blocks]", "Bob (Builders)", "[host] allowed");
        // Bob is a member, not an owner, so his screen shows no party.
        assertOrder(run("join Bob\nBob /claim\nscreen"), "party: No party");
    }
}
