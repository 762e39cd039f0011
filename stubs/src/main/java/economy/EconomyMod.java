// Stand-in for an economy mod: /eco balance, give and take, with balances in memory for one server run.
package economy;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.*;

public final class EconomyMod {
    private final Map<String, Double> balances = new HashMap<>();

    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("eco").requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("balance").then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(c -> {
                            double balance = balances.getOrDefault(StringArgumentType.getString(c, "player"), 0.0);
                            c.getSource().method_9226(() -> class_2561.method_43470("Balance: " + balance), false);
                            return (int) balance;
                        })))
                .then(class_2170.method_9247("give").then(playerAndAmount(c -> change(c, 1))))
                .then(class_2170.method_9247("take").then(playerAndAmount(c -> change(c, -1)))));
    }

    private static RequiredArgumentBuilder<class_2168, String> playerAndAmount(Command<class_2168> command) {
        return class_2170.method_9244("player", StringArgumentType.word())
                .then(class_2170.method_9244("amount", StringArgumentType.word()).executes(command));
    }

    /** A take of more than the balance fails and changes nothing. */
    private int change(CommandContext<class_2168> c, int sign) {
        String player = StringArgumentType.getString(c, "player");
        double balance = balances.getOrDefault(player, 0.0) + sign * Double.parseDouble(StringArgumentType.getString(c, "amount"));
        if (balance < 0) {
            c.getSource().method_9213(class_2561.method_43470(player + " does not have enough money."));
            return 0;
        }
        balances.put(player, balance);
        c.getSource().method_9226(() -> class_2561.method_43470(player + " now has " + balance), false);
        return 1;
    }
}
