// Stand-in for Minecraft's ServerCommandSource: a player or the console, printing what it is told.
package net.minecraft;

import java.util.function.ObjIntConsumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer method_9211, class_1297 method_9228, int level, boolean silent,
                         ObjIntConsumer<Boolean> consumer) {
    public class_2168 method_9217() { return new class_2168(method_9211, method_9228, level, true, consumer); }

    public class_2168 method_9206(int newLevel) { return new class_2168(method_9211, method_9228, newLevel, silent, consumer); }

    public class_2168 method_9231(ObjIntConsumer<Boolean> newConsumer) { return new class_2168(method_9211, method_9228, level, silent, newConsumer); }

    public boolean method_9259(int required) { return level >= required; }

    /**
     * The broadcast flag is ignored here, whereas Minecraft also sends broadcast feedback to
     * online operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcast) { tell(feedback.get()); }

    public void method_9213(class_2561 error) { tell(error); }

    private void tell(class_2561 message) {
        if (silent) return;
        if (method_9228 instanceof class_3222 player) player.method_43496(message);
        else System.out.println("[console] " + message);
    }
}
