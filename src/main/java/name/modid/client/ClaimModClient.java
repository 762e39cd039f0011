/*
 * Client side of the claim mod. Each client tick it compares the player's chunk with the previous
 * one and, using the owner names in ClientClaimCache, prints leaving and entering messages when
 * the owner changes. It also registers the claim-map-grid UI factory and packet receivers that
 * open ClaimScreen, refill the claim cache, and pass claim list, party and shop data to the open
 * ClaimScreen instance. Every receiver hands its work to the client thread with execute, and
 * disconnecting clears the cache.
 */
package name.modid.client;

import io.wispforest.owo.ui.parsing.UIParsing;

import java.util.Objects;

import name.modid.client.gui.ClaimScreen;
import name.modid.client.gui.MapGridComponent;
import name.modid.network.ClaimListPayload;
import name.modid.network.OpenClaimScreenPayload;
import name.modid.network.PartyDataPayload;
import name.modid.network.ShopDataPayload;
import name.modid.network.SyncMapClaimsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ClaimModClient implements ClientModInitializer {

    /**
     * Both reset to null while there is no player, so the first tick after joining compares
     * against nothing and prints an entering message if the starting chunk is claimed.
     */
    private static class_1923 lastChunk = null;
    private static String lastOwner = null;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) {
                lastChunk = null;
                lastOwner = null;
                return;
            }

            class_1923 currentChunk = client.field_1724.method_31476();

            // The owner is only looked up on a chunk change. A sync that claims the chunk the
            // player already stands in prints nothing until they move into another chunk.
            if (!currentChunk.equals(lastChunk)) {
                // We moved to a different chunk
                String newOwner = ClientClaimCache.getClaims().get(currentChunk);

                // For example, moving from a chunk owned by A to one owned by B prints a leaving
                // line and then an entering line. Moving between two chunks with the same owner
                // prints nothing, and an owner name equal to the player's own profile name reads
                // as "your".
                if (!Objects.equals(newOwner, lastOwner)) {
                    // The owner has actually changed (Entering, Leaving, or Boundary)
                    String myName = client.field_1724.method_7334().getName();

                    if (lastOwner != null) {
                        String display = lastOwner.equals(myName) ? "your" : lastOwner + "'s";
                        client.field_1724.method_7353(class_2561.method_43470("§cYou are now leaving " + display + " claim."), false);
                    }

                    if (newOwner != null) {
                        String display = newOwner.equals(myName) ? "your" : newOwner + "'s";
                        client.field_1724.method_7353(class_2561.method_43470("§aYou are now entering " + display + " claim."), false);
                    }
                }

                // Update our tracking variables
                lastOwner = newOwner;
                lastChunk = currentChunk;
            }
        });
        // Register the factory
        UIParsing.registerFactory("claim-map-grid", element -> new MapGridComponent());

        ClientPlayNetworking.registerGlobalReceiver(OpenClaimScreenPayload.TYPE, (payload, context) -> {
            // When the server triggers it, open the GUI on the client thread
            context.client().execute(() -> {
                // A fresh ClaimScreen is opened each time this payload arrives.
                class_310.method_1551().method_1507(new ClaimScreen());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncMapClaimsPayload.TYPE, (payload, context) -> {
            // Ensure we run on the main client thread
            context.client().execute(() -> {
                // Replaces the whole cache with the payload's entries rather than merging them.
                ClientClaimCache.updateClaims(payload.claims());
            });
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clear cache so data from the old server doesn't show up on a new one
            ClientClaimCache.clear();
        });

        // If no ClaimScreen is open, the data is dropped and nothing is queued for later.
        ClientPlayNetworking.registerGlobalReceiver(ClaimListPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // Check if the ClaimScreen is currently open
                if (ClaimScreen.getCurrentInstance() != null) {
                    // Use the instance to update the live UI components
                    ClaimScreen.getCurrentInstance().updateClaimList(payload.entries(), payload.maxClaims());
                }
            });
        });
        // Follows the same pattern as the claim list: the payload is discarded when no screen is
        // open.
        ClientPlayNetworking.registerGlobalReceiver(PartyDataPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                ClaimScreen screen = ClaimScreen.getCurrentInstance();
                if (screen != null) {
                    screen.updatePartyData(payload);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ShopDataPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> {
                ClaimScreen screen = ClaimScreen.getCurrentInstance();
                if (screen != null) {
                    screen.updateShopData(payload);
                }
            });
        });

    }
}
