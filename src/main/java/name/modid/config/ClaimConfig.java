package name.modid.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import name.modid.ClaimMod;

/**
 * Settings from config/claimmod.json in the server's run folder. The file is written with these
 * defaults when it is absent. The shop commands take {player} and {amount}.
 */
public final class ClaimConfig {
    /**
     * Limit for players who hold none of the nodes below.
     */
    public static int defaultClaims = 5;
    // Permission node -> claim limit; the highest limit among the nodes a player holds applies.
    public static Map<String, Integer> claimsByPermission = new LinkedHashMap<>(Map.of(
            "claimmod.claims.10", 10,
            "claimmod.claims.20", 20));
    /**
     * Ids in the form ClaimManager.getDimensionKey returns, e.g. "minecraft:overworld".
     */
    public static List<String> allowedDimensions = new ArrayList<>(List.of("minecraft:overworld"));
    public static double shopPricePerClaim = 100.0;
    public static String shopCurrencyName = "coins";
    // The command's result is the balance.
    public static String shopBalanceCommand = "eco balance {player}";
    // The refund turns "take" into "give".
    public static String shopWithdrawCommand = "eco take {player} {amount}";
    /**
     * By default this runs /claimadmin addbonus.
     */
    public static String shopGrantCommand = "claimadmin addbonus {player} {amount}";

    /**
     * Can be called again; settings missing from the file keep their current values.
     */
    public static void load(Path runDir) {
        // Gson leaves out static fields by default; here it reads and writes the ones above.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).setPrettyPrinting().create();
        Path file = runDir.resolve("config/claimmod.json");
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    // The returned instance is dropped; the values land in the static fields.
                    gson.fromJson(reader, ClaimConfig.class);
                }
            } else {
                Files.createDirectories(file.getParent());
                // Writes the current static values, which are the defaults on a first load.
                Files.writeString(file, gson.toJson(new ClaimConfig()));
            }
        } catch (IOException | JsonParseException e) {
            ClaimMod.LOGGER.error("[ClaimMod] Could not load {}; keeping the current settings.", file, e);
        }
    }
}
