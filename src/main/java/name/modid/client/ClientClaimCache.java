/*
 * Client-side map from chunk position to owner name for the current dimension. Each sync payload
 * replaces it wholesale, and the chunk-change messages read from it.
 */
package name.modid.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import name.modid.network.SyncMapClaimsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;

@Environment(EnvType.CLIENT)
public final class ClientClaimCache {
    private ClientClaimCache() {}

    // Only stores chunks in the player's current dimension
    private static final Map<class_1923, String> currentDimensionClaims = new ConcurrentHashMap<>();

    /**
     * Clearing before refilling means chunks missing from the new list disappear, and an empty
     * list empties the cache. If one list holds a chunk twice, the later entry's owner is kept.
     */
    public static void updateClaims(List<SyncMapClaimsPayload.ClaimMapEntry> entries) {
        currentDimensionClaims.clear();
        for (SyncMapClaimsPayload.ClaimMapEntry entry : entries) {
            currentDimensionClaims.put(new class_1923(entry.chunkX(), entry.chunkZ()), entry.ownerName());
        }
    }

    /**
     * Returns a read-only view backed by the live map, so later updates show through it.
     */
    public static Map<class_1923, String> getClaims() {
        return Collections.unmodifiableMap(currentDimensionClaims);
    }

    public static void clear() {
        currentDimensionClaims.clear();
    }
}
