/*
 * Shows a 9 by 9 grid of chunks centred on the player's chunk as text, and turns clicks on its
 * 16-pixel cells into claim or unclaim requests. Both the drawing and the clicks read ownership
 * from the client cache on every call.
 */
package name.modid.client.gui;

import io.wispforest.owo.ui.base.BaseComponent;

import name.modid.client.ClientClaimCache;
import name.modid.network.ClaimChunkPayload;
import name.modid.network.UnclaimChunkPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The chunks around the player, north at the top, each marked from the client cache: O own, X
 * another's, . free. Clicking a free chunk claims it and clicking an own chunk unclaims it.
 */
@Environment(EnvType.CLIENT)
public class MapGridComponent extends BaseComponent {
    private static final int RADIUS = 4;
    private static final int CELL_SIZE = 16;

    /**
     * A null owner means free; otherwise the cached owner string is compared with the player's
     * name to choose O or X.
     */
    private static char mark(String owner, class_746 player) {
        if (owner == null) return '.';
        return owner.equals(player.method_7334().getName()) ? 'O' : 'X';
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        class_746 player = class_310.method_1551().field_1724;
        // floor keeps clicks left of or above the grid negative so the range check rejects them;
        // e.g. mouseX 40 gives column 2, which is the player's chunk x minus 2.
        int column = (int) Math.floor(mouseX / CELL_SIZE);
        int row = (int) Math.floor(mouseY / CELL_SIZE);
        if (player == null || column < 0 || row < 0 || column > 2 * RADIUS || row > 2 * RADIUS) return false;

        class_1923 center = player.method_31476();
        int chunkX = center.field_9181 + column - RADIUS;
        int chunkZ = center.field_9180 + row - RADIUS;
        String dimension = player.method_37908().method_27983().method_29177().toString();
        char mark = mark(ClientClaimCache.getClaims().get(new class_1923(chunkX, chunkZ)), player);
        if (mark == '.') {
            ClientPlayNetworking.send(new ClaimChunkPayload(chunkX, chunkZ, dimension));
        } else if (mark == 'O') {
            ClientPlayNetworking.send(new UnclaimChunkPayload(chunkX, chunkZ, dimension));
        }
        // A click on another player's chunk sends nothing and returns false; the other two marks
        // send a request and return true.
        return mark != 'X';
    }

    /** The grid as text rows, read from the cache each time like a frame. */
    @Override
    public String toString() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return "";
        class_1923 center = player.method_31476();
        StringBuilder grid = new StringBuilder();
        // Rows run from dz -4 at the top to +4 at the bottom, and each row starts with a newline,
        // so the text begins with one.
        for (int dz = -RADIUS; dz <= RADIUS; dz++) {
            grid.append('\n');
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                String owner = ClientClaimCache.getClaims().get(new class_1923(center.field_9181 + dx, center.field_9180 + dz));
                grid.append(mark(owner, player));
            }
        }
        return grid.toString();
    }
}
