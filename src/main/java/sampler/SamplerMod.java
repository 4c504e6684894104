package sampler;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import sampler.core.Bootstrap;
import sampler.core.Core;
import sampler.core.CoreEnvProxyForge;

/**
 * The mod's entry class: boots the sampler and feeds Forge's events to {@link SamplerHooks}.
 */
@Mod("sampler")
public class SamplerMod {
  private final CommandDispatcher<Object> clientDispatcher = new CommandDispatcher<>();

  public SamplerMod() {
    // The early bootstrap needs only the game folder and runs before the late one, which takes the
    // Forge environment proxy.
    Bootstrap.initEarly(FMLPaths.GAMEDIR.get());
    Bootstrap.initLate(new CoreEnvProxyForge());
    // Set before the hooks and plugins are set up, so they see these values from the start.
    PersistentStore.physicalClient = FMLEnvironment.dist.isClient();
    PersistentStore.api = new ForgeSamplerApi();
    SamplerHooks.setup();
    SamplerHooks.loadPlugins(Thread.currentThread());
    // Client commands are registered only on the physical client; a dedicated server has no chat
    // to catch them.
    if (PersistentStore.physicalClient)
      CommandRegistry.register(clientDispatcher, true);
    MinecraftForge.EVENT_BUS.register(this);
  }

  @SubscribeEvent
  public void onServerStarting(FMLServerStartingEvent event) {
    SamplerHooks.registerCommands(event.getCommandDispatcher());
  }

  @SubscribeEvent
  public void onServerStarted(FMLServerStartedEvent event) {
    SamplerHooks.onServerStart(event.getServer());
    // active becomes true only after the start hook has run.
    Server.active = true;
  }

  @SubscribeEvent
  public void onServerStopping(FMLServerStoppingEvent event) {
    SamplerHooks.onServerStop();
    // active stays true while the stop hook runs and turns false after it.
    Server.active = false;
  }

  @SubscribeEvent
  public void onServerTick(TickEvent.ServerTickEvent event) {
    // START opens the tick's measurement; every other phase closes it.
    if (event.phase == TickEvent.Phase.START)
      SamplerHooks.onServerTick();
    else
      SamplerHooks.onTickEnd();
  }

  @SubscribeEvent
  public void onWorldLoad(WorldEvent.Load event) {
    // Client worlds are skipped; only server worlds reach the hooks.
    if (event.getWorld() instanceof ServerWorld)
      SamplerHooks.onWorldLoad((World) event.getWorld());
  }

  @SubscribeEvent
  public void onChunkLoad(ChunkEvent.Load event) {
    if (event.getWorld() instanceof ServerWorld)
      SamplerHooks.onChunkLoad(event.getChunk());
  }

  @SubscribeEvent
  public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
    // The connection hook runs before the join hook; players are tracked only while
    // showDebugTickRate is on.
    SamplerHooks.onConnect(player.field_71135_a.field_147371_a);
    SamplerHooks.onPlayerJoin(player);
    if (Core.config.showDebugTickRate)
      SamplerHooks.trackPlayer(player);
  }

  @SubscribeEvent
  public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    SamplerHooks.onDisconnect(((ServerPlayerEntity) event.getPlayer()).field_71135_a.field_147371_a);
  }

  @SubscribeEvent
  public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
    SamplerHooks.onEntityTick(event.getEntityLiving());
  }

  @SubscribeEvent
  public void onClientTick(TickEvent.ClientTickEvent event) {
    // Runs the client ticker once per client tick, at its end.
    if (event.phase == TickEvent.Phase.END)
      TickScheduler.tick();
  }

  @SubscribeEvent
  public void onRenderTick(TickEvent.RenderTickEvent event) {
    // Only START is used, so each rendered frame is timed once.
    if (event.phase == TickEvent.Phase.START)
      Server.frameTimer.onFrame();
  }

  @SubscribeEvent
  public void onGuiOpen(GuiOpenEvent event) {
    // The guard makes only the first main menu after a startup sampling end it; later menus do
    // nothing.
    if (event.getGui() instanceof MainMenuScreen && SamplerHooks.isStartupSampling())
      SamplerHooks.finishStartup();
  }

  @SubscribeEvent
  public void onClientChat(ClientChatEvent event) {
    String message = event.getMessage();
    // Other messages go on to the server untouched.
    if (!message.startsWith("/csampler"))
      return;
    // Cancelled so the /csampler line is never sent to the server as chat or a command.
    event.setCanceled(true);
    Object player = Minecraft.func_71410_x().field_71439_g;
    try {
      // The leading slash is dropped because the dispatcher's literals start with "csampler".
      clientDispatcher.execute(message.substring(1), player);
    } catch (CommandSyntaxException e) {
      // Syntax errors go back to the player as a chat message; any other exception propagates.
      new CommandSender(player).sendMessage(e.getMessage());
    }
  }
}
