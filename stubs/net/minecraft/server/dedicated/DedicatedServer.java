// Stand-in for Minecraft's net.minecraft.server.dedicated.DedicatedServer: a server with one
// overworld whose console lines (read from an input stream on "Server console handler") run as
// commands of the server's command source, one tick's worth after each tick; "stop" ends it.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.command.CommandSource;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DedicatedServer extends MinecraftServer {
    private static final Logger field_155771_h = LogManager.getLogger();

    private final ConcurrentLinkedQueue<PendingCommand> field_71341_l = new ConcurrentLinkedQueue<>();
    private final InputStream console;

    // console: the stream of command lines (null: none)
    public DedicatedServer(InputStream console) {
        this.console = console;
    }

    @Override
    protected boolean func_71197_b() {
        if (console != null) {
            Thread thread = new Thread("Server console handler") {
                @Override
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(console, StandardCharsets.UTF_8));
                    try {
                        String line;
                        while (!func_71241_aa() && func_71278_l() && (line = reader.readLine()) != null) {
                            func_195581_a(line, func_195573_aM());
                        }
                    } catch (IOException e) {
                        field_155771_h.error("Exception handling console input", e);
                    }
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
        field_155771_h.info("Starting minecraft server version 1.15.2");
        long start = System.nanoTime();
        func_71247_a();
        field_155771_h.info("Done ({})! For help, type \"help\"", String.format("%.3fs", (System.nanoTime() - start) / 1.0E9D));
        return true;
    }

    @Override
    public boolean func_71262_S() {
        return true;
    }

    // updateTimeLightAndEntities, then the queued console commands
    @Override
    protected void func_71190_q(BooleanSupplier hasTimeLeft) {
        super.func_71190_q(hasTimeLeft);
        func_71333_ah();
    }

    // handleConsoleInput: queues the line; it runs on the server thread
    public void func_195581_a(String line, CommandSource source) {
        field_71341_l.add(new PendingCommand(line, source));
    }

    // Queues a console command line, run as the server (permission level 4).
    public void submitConsoleLine(String line) {
        func_195581_a(line, func_195573_aM());
    }

    // executePendingCommands
    public void func_71333_ah() {
        PendingCommand command;
        while ((command = field_71341_l.poll()) != null) {
            func_195571_aL().func_197059_a(command.field_73701_b, command.field_73702_a);
        }
    }

    private static final class PendingCommand {
        final String field_73702_a;
        final CommandSource field_73701_b;

        PendingCommand(String command, CommandSource source) {
            field_73702_a = command;
            field_73701_b = source;
        }
    }
}
