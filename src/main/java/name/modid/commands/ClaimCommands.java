/*
 * Registers /claimadmin addbonus <player> <amount> for permission level 2, which adds bonus claims
 * for an online player through the claims database.
 */
package name.modid.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import name.modid.logic.ClaimManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Operator commands. /claimadmin addbonus adds bonus claims to an online player; the shop's grant
 * command runs it after a purchase.
 */
public final class ClaimCommands {

    private ClaimCommands() {
    }

    public static void register() {
        // The player name is a single word and amount must be at least 1, so zero or negative
        // amounts never reach addBonus.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("claimadmin")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("addbonus")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                .executes(ClaimCommands::addBonus))))));
    }

    private static int addBonus(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String name = StringArgumentType.getString(context, "player");
        int amount = IntegerArgumentType.getInteger(context, "amount");

        // Only players online now are found by name; anyone else gets an error and a result of 0.
        class_3222 target = source.method_9211().method_3760().method_14566(name);
        if (target == null) {
            source.method_9213(class_2561.method_43470("Player '" + name + "' is not online."));
            return 0;
        }
        // The database upsert adds to any existing bonus; false means the write failed, and
        // nothing is announced.
        if (!ClaimManager.getInstance().getDatabase().addBonusClaims(target.method_5667(), amount)) {
            source.method_9213(class_2561.method_43470("Failed to add bonus claims."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Added " + amount + " bonus claim(s) to " + name + "."), true);
        // The amount added is the command's result, e.g. 5 for an addbonus of 5; each failure path
        // returns 0.
        return amount;
    }
}
