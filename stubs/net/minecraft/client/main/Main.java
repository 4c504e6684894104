// Stand-in for Minecraft's net.minecraft.client.main.Main: starts the client. Options:
// --username <name> (default "Player"), --gameDir <folder> (default: FML's game dir), --world <folder>
// (plays saves/<folder> at start, first made as a new creative world). Standard input lines are
// typed as chat lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    private static final Logger LOGGER = LogManager.getLogger();

    // runs the client on this thread (named "Render thread") until the game is quit
    public static void main(String[] args) {
        Thread.currentThread().setName("Render thread");
        run(args, System.in);
    }

    // runs the client on this thread, chat lines from the console, until the game is quit; returns
    // the ended game
    public static Minecraft run(String[] args, InputStream console) {
        Minecraft mc = create(args);
        readConsole(mc, console);
        mc.func_99999_d();
        return mc;
    }

    // runs the client on a new thread ("Render thread"), chat lines from the console (may be null);
    // returns the game as its frame loop starts. Minecraft.sendChatLine types a line, func_71400_g
    // quits, awaitStop waits for the end, func_71355_q tells whether it still runs.
    public static Minecraft start(String[] args, InputStream console) throws InterruptedException {
        AtomicReference<Minecraft> game = new AtomicReference<Minecraft>();
        CountDownLatch created = new CountDownLatch(1);
        Thread thread = new Thread(() -> {
            Minecraft mc;
            try {
                mc = create(args);
                game.set(mc);
            } finally {
                created.countDown();
            }
            mc.func_99999_d();
        }, "Render thread");
        thread.start();
        created.await();
        Minecraft mc = game.get();
        if (mc == null) {
            throw new IllegalStateException("the client failed to start");
        }
        readConsole(mc, console);
        return mc;
    }

    private static Minecraft create(String[] args) {
        String username = "Player";
        File gameDir = null;
        String world = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--username".equals(args[i])) {
                username = args[++i];
            } else if ("--gameDir".equals(args[i])) {
                gameDir = new File(args[++i]);
            } else if ("--world".equals(args[i])) {
                world = args[++i];
            }
        }
        if (gameDir == null) {
            gameDir = FMLPaths.GAMEDIR.get().toFile();
        }
        LOGGER.info("Setting user: {}", username);
        Minecraft mc = new Minecraft(gameDir.getAbsoluteFile(), username);
        if (world != null) {
            String folder = world;
            mc.execute(() -> {
                if (!new File(new File(mc.func_195551_G(), folder), IntegratedServer.LEVEL_FILE).isFile()) {
                    IntegratedServer.writeLevelInfo(new File(mc.func_195551_G(), folder), folder, new Random().nextLong(), "creative");
                }
                mc.func_71371_a(folder, folder);
            });
        }
        return mc;
    }

    private static void readConsole(Minecraft mc, InputStream console) {
        if (console == null) {
            return;
        }
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(console, StandardCharsets.UTF_8));
            try {
                String line;
                while (mc.func_71355_q() && (line = in.readLine()) != null) {
                    mc.sendChatLine(line);
                }
            } catch (IOException e) {
                LOGGER.error("Exception handling console input", e);
            }
        }, "Client console handler");
        reader.setDaemon(true);
        reader.start();
    }
}
