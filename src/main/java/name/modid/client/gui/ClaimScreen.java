/*
 * Builds the claim screen from the claimmod:claim_screen UI model, wires its fixed buttons to
 * payloads, and asks the server for claim, party and shop data. The three public update methods
 * empty and refill the lists and labels. The buttons they make build their payloads only when
 * pressed. A static field holds the built screen until its close hook runs, so other code can
 * reach the open screen.
 */
package name.modid.client.gui;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.component.TextBoxComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;

import name.modid.logic.ClaimPermission;
import name.modid.network.AddMemberPayload;
import name.modid.network.BuyClaimsPayload;
import name.modid.network.ClaimListPayload;
import name.modid.network.CreatePartyPayload;
import name.modid.network.CreateProfilePayload;
import name.modid.network.DeletePartyPayload;
import name.modid.network.DeleteProfilePayload;
import name.modid.network.PartyDataPayload;
import name.modid.network.ReassignMemberPayload;
import name.modid.network.RemoveMemberPayload;
import name.modid.network.RenameClaimPayload;
import name.modid.network.RequestClaimListPayload;
import name.modid.network.RequestPartyDataPayload;
import name.modid.network.RequestShopDataPayload;
import name.modid.network.ShopDataPayload;
import name.modid.network.TeleportToClaimPayload;
import name.modid.network.UpdateProfilePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;

/**
 * The claim screen: the map, the player's claims, their party and the shop. Every control sends a
 * payload; the server answers with fresh data, which rebuilds the lists.
 */
@Environment(EnvType.CLIENT)
public class ClaimScreen extends BaseUIModelScreen<FlowLayout> {
    private static ClaimScreen currentInstance;

    private FlowLayout claimList;
    private FlowLayout profileList;
    private FlowLayout memberList;
    private LabelComponent claimCount;
    private LabelComponent partyLabel;
    private LabelComponent shopLabel;
    private TextBoxComponent claimName;
    private TextBoxComponent memberName;

    public ClaimScreen() {
        super(FlowLayout.class, DataSource.asset(class_2960.method_60655("claimmod", "claim_screen")));
    }

    /** The open claim screen, or null. */
    public static ClaimScreen getCurrentInstance() {
        return currentInstance;
    }

    @Override
    protected void build(FlowLayout root) {
        claimList = root.childById(FlowLayout.class, "claim-list");
        profileList = root.childById(FlowLayout.class, "profile-list");
        memberList = root.childById(FlowLayout.class, "member-list");
        claimCount = root.childById(LabelComponent.class, "claim-count");
        partyLabel = root.childById(LabelComponent.class, "party");
        shopLabel = root.childById(LabelComponent.class, "shop");
        claimName = root.childById(TextBoxComponent.class, "claim-name");
        memberName = root.childById(TextBoxComponent.class, "member-name");
        // The party and profile name boxes stay local because only the button handlers below read
        // them, and they read the text at press time, not at build time.
        TextBoxComponent partyName = root.childById(TextBoxComponent.class, "party-name");
        TextBoxComponent profileName = root.childById(TextBoxComponent.class, "profile-name");

        root.childById(ButtonComponent.class, "create-party")
                .onPress(b -> ClientPlayNetworking.send(new CreatePartyPayload(partyName.method_1882())));
        root.childById(ButtonComponent.class, "delete-party").onPress(b -> ClientPlayNetworking.send(new DeletePartyPayload()));
        root.childById(ButtonComponent.class, "create-profile")
                .onPress(b -> ClientPlayNetworking.send(new CreateProfilePayload(profileName.method_1882())));
        // One button per purchase size, with ids buy-1, buy-5 and buy-10; each handler captures
        // its own loop value, so buy-5 always sends a purchase of 5.
        for (int amount : new int[] {1, 5, 10}) {
            root.childById(ButtonComponent.class, "buy-" + amount).onPress(b -> ClientPlayNetworking.send(new BuyClaimsPayload(amount)));
        }

        // The client drops list, party and shop data while no screen is open, so they are asked
        // for once this screen is the open one.
        currentInstance = this;
        ClientPlayNetworking.send(new RequestClaimListPayload());
        ClientPlayNetworking.send(new RequestPartyDataPayload());
        ClientPlayNetworking.send(new RequestShopDataPayload());
    }

    @Override
    public void method_25432() {
        // Clears the shared field only if it still points here, so a screen built after this one
        // stays registered when this one closes; the field is null before any build.
        if (currentInstance == this) currentInstance = null;
    }

    /** Each claim with rename (to the text in the name box) and teleport. */
    public void updateClaimList(List<ClaimListPayload.ClaimEntry> entries, int maxClaims) {
        // The count reads entries over limit, e.g. three claims with a limit of five shows Claims:
        // 3/5; the list is then emptied and refilled so old rows never remain.
        claimCount.text(text("Claims: " + entries.size() + "/" + maxClaims));
        claimList.clearChildren();
        // Each claim adds three children: a label, a rename button and a teleport button, with ids
        // numbered by list position such as rename-0 and tp-0. The quoted name appears only when
        // non-empty, e.g. chunk 2, -3 in minecraft:overworld named Farm shows [2, -3]
        // minecraft:overworld 'Farm'.
        for (int i = 0; i < entries.size(); i++) {
            ClaimListPayload.ClaimEntry e = entries.get(i);
            claimList.child(Components.label(text("[" + e.chunkX() + ", " + e.chunkZ() + "] " + e.dimension()
                    + (e.name().isEmpty() ? "" : " '" + e.name() + "'"))));
            // The new name is read from the claim-name box at press time, so text typed after the
            // list appears still counts.
            claimList.child(button("rename-" + i, "Rename",
                    () -> new RenameClaimPayload(e.chunkX(), e.chunkZ(), e.dimension(), claimName.method_1882())));
            claimList.child(button("tp-" + i, "Teleport", () -> new TeleportToClaimPayload(e.chunkX(), e.chunkZ(), e.dimension())));
        }
    }

    /** Each profile with a toggle per permission, and each member with a move to the next profile. */
    public void updatePartyData(PartyDataPayload data) {
        List<PartyDataPayload.ProfileEntry> profiles = data.profiles();
        partyLabel.text(text(data.partyId().isEmpty() ? "No party" : "Party: " + data.partyName()));
        profileList.clearChildren();
        for (int i = 0; i < profiles.size(); i++) {
            PartyDataPayload.ProfileEntry profile = profiles.get(i);
            EnumSet<ClaimPermission> permissions = ClaimPermission.deserialize(profile.permissions());
            profileList.child(Components.label(text("Profile " + profile.name())));
            for (ClaimPermission permission : ClaimPermission.values()) {
                // Each button carries the whole permission set with its own permission flipped,
                // not a single change: remove returns false when it is absent, and then it is
                // added. For a profile holding only BREAK_BLOCKS, its Break Blocks button sends an
                // empty string and Place Blocks sends BREAK_BLOCKS,PLACE_BLOCKS, in enum order.
                EnumSet<ClaimPermission> toggled = EnumSet.copyOf(permissions);
                if (!toggled.remove(permission)) toggled.add(permission);
                // Ids join profile position and permission ordinal, e.g. perm-1-2 for the third
                // permission of the second profile; the [x] or [ ] mark shows the state in this
                // payload.
                profileList.child(button("perm-" + i + "-" + permission.ordinal(),
                        (permissions.contains(permission) ? "[x] " : "[ ] ") + permission.getDisplayName(),
                        () -> new UpdateProfilePayload(profile.profileId(), ClaimPermission.serialize(toggled))));
            }
            profileList.child(button("add-member-" + i, "Add member", () -> new AddMemberPayload(memberName.method_1882(), profile.profileId())));
            profileList.child(button("delete-profile-" + i, "Delete", () -> new DeleteProfilePayload(profile.profileId())));
        }

        memberList.clearChildren();
        for (int i = 0; i < data.members().size(); i++) {
            PartyDataPayload.MemberEntry member = data.members().get(i);
            // indexOf gives -1 when the member's profile is null or not listed; the next line
            // wraps, so -1 becomes 0 and a member without a profile is offered the first. With
            // three profiles a member on the third is offered the first; with one profile the
            // button names the profile they already have, and with none there is no move button.
            int current = profiles.stream().map(PartyDataPayload.ProfileEntry::profileId).toList().indexOf(member.profileId());
            PartyDataPayload.ProfileEntry next = profiles.isEmpty() ? null : profiles.get((current + 1) % profiles.size());
            memberList.child(Components.label(text(member.playerName() + " (" + (current < 0 ? "no profile" : profiles.get(current).name()) + ")")));
            if (next != null) {
                memberList.child(button("move-member-" + i, "Move to " + next.name(),
                        () -> new ReassignMemberPayload(member.playerUuid(), next.profileId())));
            }
            memberList.child(button("remove-member-" + i, "Remove", () -> new RemoveMemberPayload(member.playerUuid())));
        }
    }

    /**
     * Formats with the default locale, so the decimal mark may differ; e.g. balance 250, price 100
     * and 3 of 5 claims in coins gives Balance: 250.00 coins, 100.00 per claim, claims 3/5.
     */
    public void updateShopData(ShopDataPayload data) {
        shopLabel.text(text(String.format("Balance: %.2f %s, %.2f per claim, claims %d/%d", data.balance(),
                data.currencyName(), data.pricePerClaim(), data.currentClaims(), data.maxClaims())));
    }

    private static class_2561 text(String text) {
        return class_2561.method_43470(text);
    }

    /**
     * The supplier runs on each press, so the payload is built fresh from the text boxes at that
     * moment; the id names the button like the model's own components.
     */
    private static Component button(String id, String label, Supplier<class_8710> payload) {
        return Components.button(text(label), b -> ClientPlayNetworking.send(payload.get())).id(id);
    }
}
