// Stand-in for Minecraft's net.minecraft.server.integrated.IntegratedServer: the server of a
// singleplayer game, on its own thread, reached by the client over a local connection; it doesn't
// tick while the client's game is paused. The world folder (saves/<folder>) holds a level file
// with the world's name, seed and game mode.
package net.minecraft.server.integrated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private static final Logger LOGGER = LogManager.getLogger();
    public static final String LEVEL_FILE = "level.properties";
    public static final String LEVEL_NAME = "LevelName";
    private static final String SEED = "RandomSeed";
    private static final String GAME_TYPE = "GameType";
    private static final String ALLOW_COMMANDS = "allowCommands";

    // mc
    private final Minecraft field_71349_l;
    private final File worldDir;
    private final String worldName;
    // isGamePaused
    private volatile boolean field_71348_o;

    public IntegratedServer(Minecraft mc, File worldDir, String worldName) {
        this.field_71349_l = mc;
        this.worldDir = worldDir;
        this.worldName = worldName;
    }

    // init: loads the world; rewriting the level file marks it as the latest played
    @Override
    protected boolean func_71197_b() {
        LOGGER.info("Starting integrated minecraft server version 1.15.2");
        Properties info = readLevelInfo(worldDir);
        writeLevelInfo(worldDir, worldName, Long.parseLong(info.getProperty(SEED, "0")), info.getProperty(GAME_TYPE, "survival"));
        func_184103_al().field_72407_n = Boolean.parseBoolean(info.getProperty(ALLOW_COMMANDS, "false"));
        func_71247_a();
        return true;
    }

    // tick: skipped while the client's game is paused
    @Override
    protected void func_71217_p(BooleanSupplier hasTimeLeft) {
        boolean paused = field_71349_l.func_147113_T();
        if (paused && !field_71348_o) {
            LOGGER.info("Saving and pausing game...");
        }
        field_71348_o = paused;
        if (!paused) {
            super.func_71217_p(hasTimeLeft);
        }
    }

    // isDedicatedServer
    @Override
    public boolean func_71262_S() {
        return false;
    }

    public static Properties readLevelInfo(File worldDir) {
        Properties info = new Properties();
        try (InputStream in = new FileInputStream(new File(worldDir, LEVEL_FILE))) {
            info.load(in);
        } catch (IOException e) {
            LOGGER.warn("Can't read the level file of {}", worldDir, e);
        }
        return info;
    }

    // writes the level file (creating the folder); cheats are on in creative
    public static void writeLevelInfo(File worldDir, String name, long seed, String gameType) {
        Properties info = new Properties();
        info.setProperty(LEVEL_NAME, name);
        info.setProperty(SEED, Long.toString(seed));
        info.setProperty(GAME_TYPE, gameType);
        info.setProperty(ALLOW_COMMANDS, Boolean.toString("creative".equals(gameType)));
        worldDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(worldDir, LEVEL_FILE))) {
            info.store(out, null);
        } catch (IOException e) {
            LOGGER.warn("Can't write the level file of {}", worldDir, e);
        }
    }
}
