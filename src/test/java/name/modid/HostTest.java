package name.modid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_8710;

import org.junit.jupiter.api.io.TempDir;

/** Runs the console host in a fresh run folder, as a user would, and reads what it prints. */
abstract class HostTest {
    static final String OVERWORLD = "minecraft:overworld";

    @TempDir
    Path dir;

    /** Starts a server, runs each step (host lines, or code between them) and stops it. */
    String run(Object... steps) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures everything printed while the host runs; the original stream is put back in
        // finally.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // Every run starts from the same temp folder, so a second run in one test sees the
            // first run's saved state.
            ConsoleHost.start(dir);
            for (Object step : steps) {
                // Runnables execute between host lines, so tests can check state or send payloads
                // mid-run.
                if (step instanceof Runnable code) code.run();
                else ((String) step).lines().forEach(ConsoleHost::line);
            }
        } finally {
            // Runs even when a step throws, so the next run can start.
            ConsoleHost.stop();
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    /** What the player's client would send; the host has a client for the first player only. */
    static Runnable send(String player, class_8710 payload) {
        // Hands the payload straight to the server's receiver as if that player's connection sent
        // it, so no client is needed.
        return () -> ServerPlayNetworking.receive(ConsoleHost.server.method_3760().method_14566(player),
                PayloadTypeRegistry.playC2S().transfer(payload));
    }

    /** Each part appears after the one before it. */
    static void assertOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each search starts at the previous match's position, so parts must appear in the
            // listed order.
            at = out.indexOf(part, at);
            assertTrue(at >= 0, "missing '" + part + "' in:\n" + out);
        }
    }
}
