// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client. Holds the settings, the open
// screen, the world and player of the joined game, the renderer and the integrated server; runs
// the frame loop (client ticks at 20/s, frames in between) on the thread that calls func_99999_d.
package net.minecraft.client;

import java.io.File;
import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldLoadProgressScreen;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.settings.AbstractOption;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.login.client.CLoginStartPacket;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final long TICK_NANOS = 50000000L;
    private static volatile Minecraft instance;

    // gameDir
    public final File field_71412_D;
    // gameSettings
    public final GameSettings field_71474_y = new GameSettings();
    // currentScreen
    public Screen field_71462_r;
    // world
    public ClientWorld field_71441_e;
    // player
    public ClientPlayerEntity field_71439_g;
    // worldRenderer
    public final WorldRenderer field_71438_f;
    // integratedServer
    private IntegratedServer field_71437_Z;
    // networkManager: the connection to the integrated server
    private NetworkManager field_71453_ak;
    private ClientPlayNetHandler connection;
    // running
    private volatile boolean field_71425_J = true;
    private final String playerName;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private Thread thread;
    private volatile boolean isGamePaused;

    public Minecraft(File gameDir, String playerName) {
        this.field_71412_D = gameDir;
        this.playerName = playerName;
        this.field_71438_f = new WorldRenderer(this);
        instance = this;
    }

    // getInstance
    public static Minecraft func_71410_x() {
        return instance;
    }

    // run: shows the main menu, then runs frames until the game is quit
    public void func_99999_d() {
        thread = Thread.currentThread();
        try {
            func_147108_a(null);
            long nextTick = System.nanoTime();
            long nextFrame = nextTick;
            while (field_71425_J) {
                runTasks();
                int ticks = 0;
                long now = System.nanoTime();
                while (now - nextTick >= 0 && ticks < 10 && field_71425_J) {
                    func_71407_l();
                    runTasks();
                    nextTick += TICK_NANOS;
                    ticks++;
                    now = System.nanoTime();
                }
                if (now - nextTick >= 0) {
                    // too far behind: don't try to catch up
                    nextTick = now + TICK_NANOS;
                }
                if (!field_71425_J) {
                    break;
                }
                int limit = getFramerateLimit();
                if (limit == 0 || now - nextFrame >= 0) {
                    float partialTicks = 1.0f - (float) (nextTick - now) / TICK_NANOS;
                    runFrame(Math.max(0.0f, Math.min(1.0f, partialTicks)));
                    long period = limit == 0 ? 0L : 1000000000L / limit;
                    nextFrame = Math.max(nextFrame + period, System.nanoTime());
                }
                waitUntil(Math.min(nextFrame, nextTick));
            }
        } finally {
            if (field_71437_Z != null) {
                func_213254_o();
            }
            stopped.countDown();
        }
    }

    private void waitUntil(long deadline) {
        long wait;
        while (field_71425_J && tasks.isEmpty() && (wait = deadline - System.nanoTime()) > 0) {
            LockSupport.parkNanos(this, Math.min(wait, 1000000L));
        }
    }

    // frames per second now, 0 meaning unlimited: 60 in menus without a world and with vsync on
    private int getFramerateLimit() {
        if (field_71441_e == null && field_71462_r != null || field_71474_y.field_74352_v) {
            return 60;
        }
        int limit = field_71474_y.field_74350_i;
        return limit >= AbstractOption.field_216701_h.func_216732_b() ? 0 : limit;
    }

    private void runFrame(float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
        if (field_71441_e != null && field_71439_g != null) {
            field_71438_f.renderFrame();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.fatal("Error executing task", e);
            }
        }
    }

    // runs the task on the client thread (at once when called there)
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
            if (thread != null) {
                LockSupport.unpark(thread);
            }
        }
    }

    // runTick
    public void func_71407_l() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        isGamePaused = func_71356_B() && field_71462_r != null && field_71462_r.isPauseScreen();
        if (field_71437_Z != null && field_71453_ak == null) {
            connectToIntegratedServer();
        } else if (field_71453_ak != null && !field_71453_ak.func_150724_d()) {
            // the server closed the connection: the handler hears of it (once)
            field_71453_ak.func_179293_l();
        }
        if (field_71462_r != null) {
            field_71462_r.tick();
        }
        if (field_71441_e != null && field_71439_g != null && !isGamePaused) {
            field_71439_g.func_70071_h_();
            field_71441_e.tickChunks(field_71439_g, field_71474_y.field_151451_c);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // once the integrated server runs its tick loop, connect to it and log in
    private void connectToIntegratedServer() {
        IntegratedServer server = field_71437_Z;
        if (!server.func_71200_ad()) {
            if (server.func_71241_aa()) {
                LOGGER.error("Integrated server failed to start");
                field_71437_Z = null;
                func_147108_a(new MainMenuScreen());
            }
            return;
        }
        SocketAddress address = server.func_147137_ag().func_151270_a();
        NetworkManager networkManager = NetworkManager.func_150722_a(address);
        connection = new ClientPlayNetHandler(this, networkManager);
        networkManager.func_150719_a(connection);
        field_71453_ak = networkManager;
        networkManager.func_179290_a(new CLoginStartPacket(playerName));
    }

    // displayGuiScreen: null means no screen in a world, the main menu without one. The screen is
    // current before GuiOpenEvent is posted, so listeners see it in field_71462_r; a cancelled
    // event puts the previous screen back unless a listener opened another one.
    public void func_147108_a(Screen screen) {
        if (screen == null && field_71441_e == null) {
            screen = new MainMenuScreen();
        }
        Screen previous = field_71462_r;
        field_71462_r = screen;
        if (screen != null) {
            screen.init(this);
        }
        if (MinecraftForge.EVENT_BUS.post(new GuiOpenEvent(screen)) && field_71462_r == screen) {
            field_71462_r = previous;
        }
    }

    // displayInGameMenu: opens the pause menu unless a screen is open
    public void func_71385_j(boolean pauseOnly) {
        if (field_71462_r == null) {
            func_147108_a(new IngameMenuScreen(!pauseOnly));
        }
    }

    // launchIntegratedServer: plays the world in saves/<folderName> on a new integrated server
    public void func_71371_a(String folderName, String worldName) {
        if (field_71437_Z != null || field_71441_e != null) {
            func_213254_o();
        }
        IntegratedServer server = new IntegratedServer(this, new File(func_195551_G(), folderName), worldName);
        field_71437_Z = server;
        server.func_71256_s();
        func_147108_a(new WorldLoadProgressScreen());
    }

    // unloadWorld: leaves the world, stops the integrated server and waits for its thread to end
    public void func_213254_o() {
        IntegratedServer server = field_71437_Z;
        NetworkManager networkManager = field_71453_ak;
        field_71437_Z = null;
        field_71453_ak = null;
        connection = null;
        field_71439_g = null;
        field_71441_e = null;
        isGamePaused = false;
        field_71438_f.func_72712_a();
        if (networkManager != null) {
            networkManager.func_150718_a(null);
        }
        if (server != null) {
            server.func_71263_m(true);
        }
    }

    // called by the connection's handler once the server let the player join its world
    public void joinWorld(ClientWorld world, ClientPlayerEntity player) {
        field_71441_e = world;
        field_71439_g = player;
        field_71438_f.func_72712_a();
        func_147108_a(null);
    }

    // called by the connection's handler when the server closed it
    public void onDisconnected(ClientPlayNetHandler handler) {
        if (handler == connection) {
            func_213254_o();
            func_147108_a(new MainMenuScreen());
        }
    }

    // a chat line typed by the user (thread-safe): posts ClientChatEvent on the client thread; unless
    // cancelled the line goes to the server (a '/' line runs as a command there); without a world it
    // is only printed
    public void sendChatLine(String line) {
        execute(() -> {
            if (MinecraftForge.EVENT_BUS.post(new ClientChatEvent(line))) {
                return;
            }
            if (field_71439_g != null) {
                field_71439_g.func_71165_d(line);
            } else {
                LOGGER.info("[CHAT] {}", line);
            }
        });
    }

    // isSingleplayer
    public boolean func_71356_B() {
        return field_71437_Z != null;
    }

    // isGamePaused: a pause screen is open in singleplayer
    public boolean func_147113_T() {
        return isGamePaused;
    }

    // getConnection
    public ClientPlayNetHandler func_147114_u() {
        return connection;
    }

    public String getPlayerName() {
        return playerName;
    }

    // getFileDir: the saves folder
    public File func_195551_G() {
        return new File(field_71412_D, "saves");
    }

    // shutdown: ends the frame loop (the integrated server is stopped on the way out)
    public void func_71400_g() {
        field_71425_J = false;
        if (thread != null) {
            LockSupport.unpark(thread);
        }
    }

    // isRunning
    public boolean func_71355_q() {
        return field_71425_J;
    }

    // waits until the frame loop has ended (0 = no time limit); true when it has
    public boolean awaitStop(long timeoutMillis) throws InterruptedException {
        if (timeoutMillis == 0L) {
            stopped.await();
            return true;
        }
        return stopped.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
