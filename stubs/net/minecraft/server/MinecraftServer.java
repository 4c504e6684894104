// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: runs the game on its "Server
// thread": posts FMLServerStartingEvent, loads the worlds (init), posts FMLServerStartedEvent, then
// ticks 20 times a second (ServerTickEvent START/END around the world, entity and network ticks)
// running queued tasks between ticks; on shutdown posts FMLServerStoppingEvent and disconnects
// everyone. Also the command source of the server console (level 4, output to the log).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ICommandSource;
import net.minecraft.network.NetworkSystem;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MinecraftServer implements Runnable, ICommandSource, Executor {
    private static final Logger field_147145_h = LogManager.getLogger();
    private static final long TICK_NANOS = 50000000L;
    private static final int SPAWN_RADIUS_CHUNKS = 10;

    private final Map<DimensionType, ServerWorld> field_71305_c = new LinkedHashMap<>();
    private final Map<DimensionType, long[]> perWorldTickTimes = new ConcurrentHashMap<>();
    public final long[] field_71311_j = new long[100];
    private final PlayerList field_71318_t;
    private final NetworkSystem field_147144_o;
    private final Commands field_195579_af;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Object stateLock = new Object();
    private volatile Thread field_175590_aa;
    private volatile boolean field_71317_u = true;
    private volatile boolean field_71296_Q;
    private volatile boolean field_71316_v;
    private volatile int field_71315_w;

    protected MinecraftServer() {
        field_71318_t = new PlayerList(this);
        field_147144_o = new NetworkSystem(this);
        field_195579_af = new Commands(func_71262_S());
    }

    // init: loads the worlds (func_71247_a); false when the server can't start
    protected abstract boolean func_71197_b();

    // isDedicatedServer
    public abstract boolean func_71262_S();

    // startServerThread
    public void func_71256_s() {
        Thread thread = new Thread(this, "Server thread");
        field_175590_aa = thread;
        thread.start();
    }

    public Thread getServerThread() {
        return field_175590_aa;
    }

    public boolean isOnExecutionThread() {
        return Thread.currentThread() == field_175590_aa;
    }

    @Override
    public void run() {
        try {
            ServerLifecycleHooks.handleServerAboutToStart(this);
            // In Forge this event comes from within init, after the worlds have loaded. Here it is
            // posted before init, so no world exists while it runs.
            MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent(this));
            if (func_71197_b()) {
                MinecraftForge.EVENT_BUS.post(new FMLServerStartedEvent(this));
                synchronized (stateLock) {
                    field_71296_Q = true;
                    stateLock.notifyAll();
                }
                long nextTick = System.nanoTime();
                long lastWarning = nextTick;
                while (field_71317_u) {
                    long behind = System.nanoTime() - nextTick;
                    if (behind > 2000000000L && nextTick - lastWarning >= 15000000000L) {
                        field_147145_h.warn("Can't keep up! Is the server overloaded? Running {}ms or {} ticks behind",
                            behind / 1000000L, behind / TICK_NANOS);
                        nextTick = System.nanoTime();
                        lastWarning = nextTick;
                    }
                    nextTick += TICK_NANOS;
                    long tickEnd = nextTick;
                    func_71217_p(() -> System.nanoTime() < tickEnd);
                    runTasksUntil(nextTick);
                }
            } else {
                field_147145_h.error("The server could not start");
            }
        } catch (Throwable t) {
            field_147145_h.error("Encountered an unexpected exception", t);
        } finally {
            try {
                field_71317_u = false;
                MinecraftForge.EVENT_BUS.post(new FMLServerStoppingEvent(this));
                func_71260_j();
            } catch (Throwable t) {
                field_147145_h.error("Exception stopping the server", t);
            } finally {
                ServerLifecycleHooks.handleServerStopped(this);
                synchronized (stateLock) {
                    field_71316_v = true;
                    field_71296_Q = false;
                    stateLock.notifyAll();
                }
                runQueuedTasks();
            }
        }
    }

    // Runs queued tasks until the deadline (System.nanoTime) has passed.
    private void runTasksUntil(long deadline) throws InterruptedException {
        long remaining;
        while ((remaining = deadline - System.nanoTime()) > 0) {
            Runnable task = tasks.poll(remaining, TimeUnit.NANOSECONDS);
            if (task != null) {
                runTask(task);
            }
        }
        runQueuedTasks();
    }

    private void runQueuedTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            runTask(task);
        }
    }

    private void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            field_147145_h.fatal("Error executing task", t);
        }
    }

    // Runs the task on the server thread: at once when called there or once the server has stopped,
    // else between two ticks.
    @Override
    public void execute(Runnable task) {
        if (isOnExecutionThread() || field_71316_v) {
            task.run();
            return;
        }
        tasks.add(task);
        if (field_71316_v && tasks.remove(task)) {
            task.run();
        }
    }

    // tick
    protected void func_71217_p(BooleanSupplier hasTimeLeft) {
        // Minecraft's tick also autosaves every 6000 ticks and refreshes the server's status.
        // Neither happens here.
        long start = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        int tick = field_71315_w + 1;
        func_71190_q(hasTimeLeft);
        field_71311_j[tick % 100] = System.nanoTime() - start;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        synchronized (stateLock) {
            field_71315_w = tick;
            stateLock.notifyAll();
        }
    }

    // updateTimeLightAndEntities: ticks each world (timed per world), then the connections
    protected void func_71190_q(BooleanSupplier hasTimeLeft) {
        int index = (field_71315_w + 1) % 100;
        for (ServerWorld world : func_212370_w()) {
            long start = System.nanoTime();
            world.func_72835_b(hasTimeLeft);
            getTickTime(world.field_73011_w.func_186058_p())[index] = System.nanoTime() - start;
        }
        field_147144_o.func_151269_c();
    }

    // loadAllWorlds: the overworld, with the chunks around its spawn
    protected void func_71247_a() {
        // Only the overworld is created. Minecraft also creates the nether and the end, and Forge
        // adds a world for each modded dimension.
        ServerWorld world = new ServerWorld(this, DimensionType.field_223227_a_);
        synchronized (field_71305_c) {
            field_71305_c.put(DimensionType.field_223227_a_, world);
        }
        perWorldTickTimes.put(DimensionType.field_223227_a_, new long[100]);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        field_147145_h.info("Preparing start region for dimension {}", DimensionType.func_212678_a(DimensionType.field_223227_a_));
        long start = System.nanoTime();
        BlockPos spawn = world.func_175694_M();
        world.func_72863_F().loadArea(spawn.func_177958_n() >> 4, spawn.func_177952_p() >> 4, SPAWN_RADIUS_CHUNKS);
        field_147145_h.info("Time elapsed: {} ms", (System.nanoTime() - start) / 1000000L);
    }

    // stopServer: server thread
    protected void func_71260_j() {
        // Minecraft's stopServer also saves the players and every world and then closes the
        // worlds. This one saves nothing.
        field_147145_h.info("Stopping server");
        field_147144_o.func_151268_b();
        field_71318_t.func_72392_r();
        field_147144_o.closeAll();
    }

    // initiateShutdown: the loop ends after the current tick; optionally waits for the thread
    public void func_71263_m(boolean waitForServer) {
        field_71317_u = false;
        Thread thread = field_175590_aa;
        if (waitForServer && thread != null && !isOnExecutionThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                field_147145_h.error("Error while shutting down", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    // isServerRunning: not asked to stop yet
    public boolean func_71278_l() {
        return field_71317_u;
    }

    // serverIsInRunLoop: started and ticking
    public boolean func_71200_ad() {
        return field_71296_Q;
    }

    // isServerStopped
    public boolean func_71241_aa() {
        return field_71316_v;
    }

    // getTickCounter
    public int func_71259_af() {
        return field_71315_w;
    }

    // Waits until the server ticks (true) or has stopped / the time is up (false).
    public boolean awaitStarted(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (stateLock) {
            while (!field_71296_Q && !field_71316_v) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    break;
                }
                stateLock.wait(remaining);
            }
            return field_71296_Q;
        }
    }

    // Waits until the given number of further ticks have run (true) or the server has stopped / the
    // time is up (false).
    public boolean awaitTicks(int ticks, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (stateLock) {
            int target = field_71315_w + ticks;
            while (field_71315_w < target && !field_71316_v) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    break;
                }
                stateLock.wait(remaining);
            }
            return field_71315_w >= target;
        }
    }

    // Waits until the server thread has ended (0 = no time limit); true when it has.
    public boolean awaitStop(long timeoutMillis) throws InterruptedException {
        Thread thread = field_175590_aa;
        if (thread != null) {
            thread.join(timeoutMillis);
        }
        return thread == null || !thread.isAlive();
    }

    // getWorlds
    public Iterable<ServerWorld> func_212370_w() {
        synchronized (field_71305_c) {
            return new ArrayList<>(field_71305_c.values());
        }
    }

    // getWorld
    public ServerWorld func_71218_a(DimensionType dimension) {
        synchronized (field_71305_c) {
            return field_71305_c.get(dimension);
        }
    }

    // Forge: the last 100 tick times (ns) of the dimension's world, null for an unknown dimension.
    public long[] getTickTime(DimensionType dimension) {
        return perWorldTickTimes.get(dimension);
    }

    // getPlayerList
    public PlayerList func_184103_al() {
        return field_71318_t;
    }

    // getNetworkSystem
    public NetworkSystem func_147137_ag() {
        return field_147144_o;
    }

    // getCommandManager
    public Commands func_195571_aL() {
        return field_195579_af;
    }

    // getCommandSource: the server console, permission level 4
    public CommandSource func_195573_aM() {
        ServerWorld world = func_71218_a(DimensionType.field_223227_a_);
        Vec3d pos = world == null ? Vec3d.field_186680_a : new Vec3d(world.func_175694_M().func_177958_n(),
            world.func_175694_M().func_177956_o(), world.func_175694_M().func_177952_p());
        return new CommandSource(this, pos, world, 4, "Server", new StringTextComponent("Server"), this, null);
    }

    // sendMessage: to the log
    @Override
    public void func_145747_a(ITextComponent component) {
        field_147145_h.info(component.getString());
    }

    @Override
    public boolean func_195039_a() {
        return true;
    }

    @Override
    public boolean func_195040_b() {
        return true;
    }

    /**
     * This is always true here. Minecraft's dedicated server takes it from the
     * broadcast-console-to-ops setting.
     */
    @Override
    public boolean func_195041_r_() {
        return true;
    }
}
