package sampler;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.server.ServerWorld;

import sampler.api.EventRegistry;
import sampler.api.SamplerApiDiscoverer;
import sampler.api.SamplerPlugin;

/**
 * A plugin as another mod ships it: prints the events it receives and, with
 * -Dsampler.test.stall=tick:ms[,tick:ms...], stalls the server thread at those ticks.
 */
public final class TestPlugin implements SamplerPlugin {
  private final Set<String> seen = new HashSet<>();
  private int ticks;

  @Override
  public void load() {
    System.out.println("TestPlugin loaded");
    EventRegistry events = SamplerApiDiscoverer.getInstance();
    EventRegistry.IntegerEventConsumer integer = (event, value) -> {
      // Each event prints only the first time it arrives, except events ending in "Recover", which
      // print every time so that each recovery shows.
      if (event.endsWith("Recover") || seen.add(event))
        System.out.println("TestPlugin event " + event + " " + value);
    };
    events.addListener("totalTickTime", integer);
    events.addListener("activeTickTime", integer);
    events.addListener("serverWatchdogRecover", integer);
    events.addListener("serverWatchdogTrigger", (EventRegistry.GenericEventConsumer) (event, args) ->
        System.out.println("TestPlugin event " + event + " " + args[0] + " " + args[1]));

    String stalls = System.getProperty("sampler.test.stall", "");
    SamplerHooks.setTickListener(() -> {
      // The API is printed once, at tick 40, and only when sampler.test.api is set.
      if (++ticks == 40 && System.getProperty("sampler.test.api") != null)
        printApi();
      // An empty property splits into one empty entry. That entry has a single part and is
      // skipped.
      for (String stall : stalls.split(",")) {
        String[] parts = stall.split(":");
        if (parts.length == 2 && ticks == Integer.parseInt(parts[0]))
          try {
            Thread.sleep(Long.parseLong(parts[1]));
          } catch (InterruptedException e) {
            // Restores the interrupt flag so the server thread still sees the interrupt.
            Thread.currentThread().interrupt();
          }
      }
    });
  }

  private static void printApi() {
    SamplerApi api = PersistentStore.api;
    System.out.println("TestPlugin api version " + api.getVersion());
    System.out.println("TestPlugin api blackboard " + (api.getBlackboardValue("sampler-api") == SamplerApiDiscoverer.getInstance()));
    try {
      // Either outcome is printed, so the test can tell whether the blackboard accepts a
      // replacement.
      api.putBlackboardValue("sampler-api", "other");
      System.out.println("TestPlugin api put accepted");
    } catch (UnsupportedOperationException e) {
      System.out.println("TestPlugin api put refused");
    }
    System.out.println("TestPlugin api block registry " + api.getRegistry("block").getName() + " " + api.getRegistry("block").getKeys());
    for (Object registry : api.getRegistries())
      System.out.println("TestPlugin api registry " + ((RegistryView) registry).getName());
    for (ServerWorld world : api.getMinecraftServer().func_212370_w())
      System.out.println("TestPlugin api tick times " + Arrays.stream(api.getTickTimes(world)).filter(time -> time > 0).count());
    List<ThreadRecord> mods = new ArrayList<>();
    api.collectModInfo(new StringIndex(), mods);
    for (ThreadRecord mod : mods)
      System.out.printf("TestPlugin api mod %s %s %064x%n", mod.modId, mod.fileName, new BigInteger(1, mod.hash));
  }
}
