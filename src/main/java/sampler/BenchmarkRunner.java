/*
 * Drives a scripted benchmark as a chain of step functions that share one BenchmarkRun. Each
 * function acts on the client (menus, settings, player movement, renderer) and then either calls
 * runStep itself or schedules a ticker through TickScheduler, such as ChunkWaiter, DeadlineWaiter,
 * SpawnWaiter or MenuReturnStep, that calls runStep later. Step timestamps, frame times, rendered
 * chunk counts and view distances are stored in the run's arrays, one block per pass.
 * createBenchmarkWorld saves client settings and a game rule that stopBenchmark puts back, so the
 * two must stay paired. writeResults either starts the next pass or, after the last measured pass,
 * prints averages over the measured passes and presses quit on the main menu.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.IntToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.GameSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldSelectionList;
import net.minecraft.client.gui.screen.WorldSelectionScreen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.AbstractOption;
import net.minecraft.entity.MoverType;
import net.minecraft.network.play.client.CPlayerPacket;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.GameRules;
import net.minecraft.world.chunk.AbstractChunkProvider;

import sampler.core.Bootstrap;
import sampler.core.ExportException;
import sampler.core.Log;
import sampler.core.SampleRecorder;

/**
 * Holds only static members; all run state lives in the BenchmarkRun passed to each step.
 */
public final class BenchmarkRunner {

    /**
     * Runs a sampler benchmark
     *
     * @param warmupPasses number of warmup passes
     * @param measuredPasses number of measurement passes
     * @return the result of the first benchmark step
     */
    public static boolean runBenchmark(int warmupPasses, int measuredPasses) {
        // Zero warmup passes are allowed, but at least one measured pass is required because
        // writeStat divides the summed measured values by measuredPasses.
        if (warmupPasses < 0) {
            throw new IllegalArgumentException("negative warmup passes");
        }
        if (measuredPasses <= 0) {
            throw new IllegalArgumentException("no or negative measure passes");
        }

        // Only the first step runs synchronously here, and its return value is passed through;
        // later steps may run from scheduled tickers.
        return new BenchmarkRun(warmupPasses, measuredPasses).runStep();
    }

    /**
     * Matches a renderer debug string only as a whole, when it starts with "C: ", a number and a
     * slash followed by more text; captureState reads group 1 as the rendered chunk count.
     */
    private static final Pattern chunkCountPattern;

    static {
        chunkCountPattern = Pattern.compile("C: (\\d+)/.+");
    }

    /** Puts back the game rule type that was replaced for the benchmark. */
    private static void restoreSpawnRadiusRule(BenchmarkRun state) {
        // Does nothing unless createBenchmarkWorld saved a previous type; clearing it afterwards
        // keeps a second call from reinstalling the same type.
        if (state.savedSpawnRadiusType == null) {
            return;
        }

        putGameRule(GameRules.field_223614_q, state.savedSpawnRadiusType);
        state.savedSpawnRadiusType = null;
    }

    private static GameRules.RuleType putGameRule(GameRules.RuleKey key,
                                                  GameRules.RuleType type) {
        // The rule map is read through Reflect as the Map-typed field of GameRules, with no
        // instance; put returns the type that was mapped to the key before, or null if there was
        // none.
        Map ruleMap = (Map) Reflect.getFieldValue(GameRules.class, Map.class, null);
        return (GameRules.RuleType) ruleMap.put(key, type);
    }

    private static boolean waitForChunks(BenchmarkRun state) {
        // Returns true at once; the run resumes when the ChunkWaiter sees the chunks around the
        // player loaded and calls runStep.
        TickScheduler.schedule(new ChunkWaiter(state));
        return true;
    }

    private static boolean writeResults(BenchmarkRun state) {
        // Elapsed time of the pass that just ended: the timestamp before the current index minus
        // that pass's first step timestamp.
        long duration = state.stepNanos[state.currentIndex() - 1] - state.stepNanos[state.indexFor(0)];
        // Pass numbers are 1-based over warmup and measured passes together; with one warmup and
        // two measured passes, the last pass logs 3/3.
        Log.info(LogMarkers.benchmark, "Benchmark run %d/%d done after %.2f ms",
              state.warmupPassIndex + state.measuredPassIndex + 1,
              state.warmupPasses + state.measuredPasses,
              1.0E-6d * duration);
        // Unless this was the last measured pass (all warmups counted and measuredPassIndex at
        // measuredPasses - 1), only the per-pass settings are restored and the next pass starts
        // while sampling keeps running.
        if (state.warmupPassIndex != state.warmupPasses || state.measuredPassIndex != state.measuredPasses - 1) {
            stopBenchmark(state, false, true);
            return state.runStep();
        }
        // Last pass: sampling stops and is exported, and every saved setting, vsync and frame
        // limit included, is restored before the report is built.
        stopBenchmark(state, true, true);

                /* gather and format result */
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // Scratch buffer for one statistic's list of per-pass values; writeStat empties it after
        // each use, so the same writer serves every line.
        StringWriter individualSW = new StringWriter();
        final PrintWriter individualPW = new PrintWriter(individualSW);
        out.println("Sampler benchmark results:");
        out.format("Passes: %d warmup, %d measurement%n", state.warmupPasses, state.measuredPasses);
        out.format("Startup time: %.2f ms%n", 1.0E-6d * Server.startupNanos());

        // Step 0 has no predecessor, so durations start at step 1; each is the difference of
        // consecutive timestamps within one pass, e.g. step 3 of pass i is stamp(i,3) -
        // stamp(i,2), converted from ns to ms.
        for (int fi = 1; fi < state.step.ordinal(); fi++) {
            final int finalFi = fi;
            writeStat("Step " + BenchmarkStep.steps[fi].label + ": %.2f ms",
                      (i) -> 1.0E-6d *
                          (state.stepNanos[BenchmarkRun.flatIndex(i, finalFi)] -
                                       state.stepNanos[BenchmarkRun.flatIndex(i, finalFi - 1)]),
                      state,
                      out, individualSW, individualPW);
        }
        // Per pass, from the first step timestamp to that of the step just before FINISH.
        writeStat("Total steps time: %.2f ms",
                  (i) -> 1.0E-6d *
                      (state.stepNanos[BenchmarkRun.flatIndex(i, BenchmarkStep.FINISH.ordinal() - 1)] -
                                   state.stepNanos[
                                       BenchmarkRun.flatIndex(i, 0)]),
                  state,
                  out, individualSW, individualPW);

        // Spans all passes: the second-to-last timestamp minus the very first one, plus the
        // startup time.
        out.format("Total time: %.2f ms%n",
                   1.0E-6d *
                                      (state.stepNanos[state.stepNanos.length - 2] -
                                                   state.stepNanos[0] +
                                                   Server.startupNanos()));

        // Capture values sit at pass * stateCheckCount + capture number, the same layout
        // captureState writes.
        for (int fi = 0; fi < BenchmarkStep.stateCheckCount; fi++) {
            final int finalFi = fi;
            BenchmarkStep stateCheckStep = BenchmarkStep.findStateCheck(fi);
            out.format("Status capture %d (%s):%n", finalFi, stateCheckStep.label);
            writeStat("  Frame time: %.2f ms",
                      (i) -> state.frameTimes[i * BenchmarkStep.stateCheckCount +
                                                             finalFi],
                      state,
                      out, individualSW, individualPW);
            // Each pass's rate is 1000 divided by its frame time, e.g. 16 ms gives 62.5/s; the
            // printed figure is the mean of these rates, not the rate of the mean time.
            writeStat("  Frame rate: %.1f/s",
                      "%.1f",
                      (i) -> 1000.0d /
                          state.frameTimes[i * BenchmarkStep.stateCheckCount +
                                                         finalFi],
                      state,
                      out, individualSW, individualPW);
            // Only the first pass's entry for this capture is checked; -1 there means the debug
            // string did not match the pattern, and the whole line is left out.
            if (state.renderedChunks[fi] >= 0) {
                writeStat("  Rendered chunks (16³): %.0f",
                          "%.0f",
                          (i) -> state.renderedChunks[i *
                                                                      BenchmarkStep.stateCheckCount +
                                                                      finalFi],
                          state,
                          out, individualSW, individualPW);
            }
            // The denominator comes from the capture step itself, not from the measured values.
            writeStat("  Available view distance: %.0f/" + stateCheckStep.maxViewDistance(),
                      "%.0f",
                      (i) -> state.viewDistances[i * BenchmarkStep.stateCheckCount +
                                                           finalFi],
                      state,
                      out, individualSW, individualPW);
        }

        out.println("-----");
        out.flush();
        String result = sw.toString();

        Log.info(LogMarkers.benchmark, result.trim());

        // After the final pass the client must be back on the main menu; its quit button is
        // pressed before the next step runs.
        Screen screen = Minecraft.func_71410_x().field_71462_r;
        assertScreen(screen, MainMenuScreen.class);
        requireButton(screen, "menu.quit");

        return state.runStep();
    }

    private static void writeStat(String label, IntToDoubleFunction producer,
                                  BenchmarkRun state, PrintWriter out, StringWriter individualSW,
                                  PrintWriter individualPW) {
        writeStat(label, "%.2f", producer, state, out, individualSW, individualPW);

    }

    /**
     * Sums only passes at or after warmupPasses and divides by measuredPasses, so warmups are
     * listed but never averaged. With one warmup and values 10, 12, 14, the line shows 13.00 in
     * the label, then ": (10.00), 12.00, 14.00"; with a single pass no list is written.
     */
    private static void writeStat(String label, String format, IntToDoubleFunction producer,
                                  BenchmarkRun state, PrintWriter out, StringWriter individualSW,
                                  PrintWriter individualPW) {
        final int numRuns = state.warmupPasses + state.measuredPasses;
        double sum = 0;
        for (int i = 0; i < numRuns; i++) {
            double value = producer.applyAsDouble(i);
            if (i >= state.warmupPasses) {
                sum += value;
            }
            if (numRuns > 1) {
                if (i > 0) {
                    individualPW.append(", ");
                }
                if (i < state.warmupPasses) {
                    individualPW.append('(');
                }
                individualPW.format(format, value);
                if (i < state.warmupPasses) {
                    individualPW.append(')');
                }
            }
        }
        // Flushes the PrintWriter so its text reaches the StringWriter before that buffer is
        // formatted into out.
        individualPW.flush();
        // The label is itself a format string that takes the average as its only argument.
        out.format(label, sum / state.measuredPasses);
        if (numRuns > 1) {
            out.format(": %s", individualSW);
            // Empties the shared buffer so the next statistic starts a fresh list.
            individualSW.getBuffer().setLength(0);
        }
        out.println();
    }

    private static void stopBenchmark(BenchmarkRun state, boolean lastRun, boolean exportSamples) {
        SampleRecorder session;
        // Sampling ends only on the last run, and only in benchmark mode with an active session;
        // earlier passes keep recording into the same session.
        if (Bootstrap.benchmark && Bootstrap.session != null && lastRun) {
            session = Bootstrap.session;
            session.stop();
            Log.debug(Log.defaultMarker, "benchmark sampling stopped");
            if (exportSamples) {
                // Export failures are logged, not thrown, so the session shutdown and the settings
                // restore still happen.
                try {
                    // The relative path resolves against the process working directory.
                    session.writeTo(new File("benchmark.nps"));
                } catch (IOException | ExportException e) {
                    Log.info(LogMarkers.profiler, "Benchmark sample export failed.",
                          e);
                }
            }
            session.shutdown();
            Bootstrap.session = null;
        }
        // Restores at most once per save: the flag is cleared first, and createBenchmarkWorld sets
        // it again when it saves new values.
        if (state.settingsSaved) {
            state.settingsSaved = false;
            GameSettings settings = Minecraft.func_71410_x().field_71474_y;
            if (lastRun) {
                // The vsync option is flipped only when the current value differs, because that
                // call toggles the value instead of setting it.
                if (settings.field_74352_v != state.savedVsync) {
                    AbstractOption.field_216682_F.func_216740_a(settings);
                }
                if (settings.field_74350_i != state.savedFramerateLimit) {
                    AbstractOption.field_216701_h.func_216727_a(settings, state.savedFramerateLimit);
                }

                // Vsync, frame limit and pause-on-lost-focus are restored only after the last
                // pass, while render distance, FOV and the game rule go back after every pass.
                settings.field_82881_y = state.savedPauseOnLostFocus;
            }
            settings.field_151451_c = state.savedRenderDistance;
            settings.field_74334_X = state.savedFov;
            restoreSpawnRadiusRule(state);
        }
        // Resets the capture counter so the next pass writes its captures from the start of its
        // own block.
        state.stateCheckIndex = 0;
    }

    private static void assertScreen(Screen screen, Class expected) {
        // A screen of the wrong type fails the step with a StepException that names both classes.
        if (!expected.isInstance(screen)) {
            throw new StepException("unexpected screen " + screen.getClass().getName() +
                                        ", expected " +
                                        expected.getName());
        }
    }

    private static void requireButton(Screen screen, String label) {
        // Presses the first button whose label equals the translated key, once; if there is none,
        // the step fails.
        if (!pressButton(screen, label, true, 1)) {
            throw new StepException("can't find button %s in %s",
                                    label,
                                    screen.getClass().getName());
        }
    }

    static boolean pressButton(Screen screen, String label, boolean translate, int times) {
        // With translate set, label is a translation key resolved through I18n; otherwise it must
        // be the exact text shown.
        String match = translate ? I18n.func_135052_a(label, new Object[0]) :
            label;
        for (IGuiEventListener eventListener : screen.children()) {
            if (eventListener instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) eventListener;
                // Only the first button with an equal message is used; it is pressed times times,
                // and true is returned even when times is 0.
                if (button.getMessage().equals(match)) {
                    while (times-- > 0) {
                        button.onPress();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static void typeIntoTextField(Screen screen, String field, String value) {
        // A text field is found by its message matching the translated key; the first match gets
        // the value and the search stops.
        String match = I18n.func_135052_a(field, new Object[0]);

        boolean found = false;
        for (IGuiEventListener eventListener : screen.children()) {
            if (eventListener instanceof TextFieldWidget) {
                TextFieldWidget textField = (TextFieldWidget) eventListener;

                if (textField.getMessage().equals(match)) {
                    textField.func_146180_a(value);
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            throw new StepException("can't find text field %s in %s",
                                    field,
                                    screen.getClass().getName());
        }
    }

    static boolean pressTranslatedButton(Screen screen, String label) {
        return pressButton(screen, label, true, 1);
    }

    static boolean finishRun(BenchmarkRun state) {
        return writeResults(state);
    }

    /** Continues the benchmark once the given number of milliseconds has passed. */
    static boolean cooldown(BenchmarkRun state, int millis) {
        // The millisecond count is widened to long before scaling, so large values cannot overflow
        // int; 500 ms gives a deadline 500,000,000 ns ahead.
        long deadlineNanos = System.nanoTime() + millis * 1000000L;
        TickScheduler.schedule(new DeadlineWaiter(deadlineNanos, state));
        return true;
    }

    static boolean setupBenchmarkView(BenchmarkRun state) {
        Minecraft mc = Minecraft.func_71410_x();
        // Moves the player 230 blocks up, relative to where it stands, before the chunk wait.
        mc.field_71439_g.func_213315_a(MoverType.SELF, new Vec3d(0, 230, 0));
        AbstractOption.field_216706_m.func_216727_a(mc.field_71474_y, 32.0d);
        return waitForChunks(state);
    }

    /** Opens the first saved world or creates the prepared one, then waits for the player to spawn. */
    static boolean joinWorld(BenchmarkRun state, boolean existingWorld) {
        // Registered before the world is started, so ServerSaveSuspender sees the server that this
        // start brings up.
        SamplerHooks.setServerStartListener(new ServerSaveSuspender());
        Minecraft mc = Minecraft.func_71410_x();
        Screen screen = mc.field_71462_r;
        if (existingWorld) {
            assertScreen(screen, MainMenuScreen.class);
            requireButton(screen, "menu.singleplayer");
            // Read again because pressing singleplayer replaces the current screen.
            Screen selectionScreen = mc.field_71462_r;
            assertScreen(selectionScreen, WorldSelectionScreen.class);
            boolean found = false;
            // Only the first WorldSelectionList is examined, and its first entry is selected; an
            // empty or missing list fails the step.
            for (IGuiEventListener eventListener : selectionScreen.children()) {
                if (!(eventListener instanceof WorldSelectionList)) {
                    continue;
                }
                WorldSelectionList list = (WorldSelectionList) eventListener;
                if (!list.children().isEmpty()) {
                    found = true;
                    list.setSelected(list.children().get(0));
                }
                break;
            }
            if (!found) {
                throw new StepException("can't find world entry");
            }
            requireButton(selectionScreen, "selectWorld.select");
        } else {
            // Without an existing world, the create-world screen must already be open, as
            // createBenchmarkWorld leaves it.
            assertScreen(screen, CreateWorldScreen.class);
            requireButton(screen, "selectWorld.create");
        }
        // Returns before the world has loaded; SpawnWaiter calls runStep once the player is in the
        // world.
        TickScheduler.schedule(new SpawnWaiter(state));
        return true;
    }

    static boolean saveAndExit(BenchmarkRun state) {
        // The save task goes to the server scheduler, and MenuReturnStep receives its Future
        // together with the run it continues.
        Future future = Server.scheduler.submit(new SaveResumeTask(), false);
        TickScheduler.schedule(new MenuReturnStep(future, state));
        return true;
    }

    static boolean reloadRenderer(BenchmarkRun state) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71438_f.func_72712_a();
        // As after the other view changes, the run continues only once ChunkWaiter finds the
        // surrounding chunks loaded.
        return waitForChunks(state);
    }

    static boolean captureState(BenchmarkRun state) {
        // With 3 captures per pass, the second capture of the third pass uses slot 2 * 3 + 1 = 7.
        int base = state.warmupPassIndex + state.measuredPassIndex;
        int offset = state.stateCheckIndex;
        int index = base * BenchmarkStep.stateCheckCount + offset;
        state.frameTimes[index] = Server.frameTimer.getFrameTime();

        Minecraft mc = Minecraft.func_71410_x();
        String debugInfo = mc.field_71438_f.func_72735_c();
        Matcher match = chunkCountPattern.matcher(debugInfo);
        // -1 marks a debug string that did not match; writeResults uses it to leave out the
        // rendered-chunk line.
        state.renderedChunks[index] = match.matches() ? Integer.parseInt(match.group(1)) : -1;

        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // Frame time and chunk count are already stored for this slot when this throws.
        if (player == null) {
            throw new StepException("no longer ingame");
        }

        AbstractChunkProvider chunks = player.field_70170_p.func_72863_F();
        int playerChunkX = player.field_70176_ah;
        int playerChunkZ = player.field_70164_aj;
        int viewDistance = 0;

        // grow a square ring around the player until it contains a chunk that isn't loaded
        checkLoop:
        while (true) {
            // At radius r, the first loop checks row minZ, the second the side columns without
            // their corners, and the third row maxZ; at radius 0 all three check only the player's
            // own chunk.
            int minX = playerChunkX - viewDistance;
            int maxX = playerChunkX + viewDistance;
            int minZ = playerChunkZ - viewDistance;
            int maxZ = playerChunkZ + viewDistance;
            for (int x = minX; x <= maxX; ++x) {
                if (chunks.func_225313_a(x, minZ) == null) {
                    break checkLoop;
                }
            }

            for (int z = minZ + 1; z < maxZ; ++z) {
                if (chunks.func_225313_a(minX, z) == null ||
                    chunks.func_225313_a(maxX, z) == null) {
                    break checkLoop;
                }
            }

            for (int x = minX; x <= maxX; ++x) {
                if (chunks.func_225313_a(x, maxZ) == null) {
                    break checkLoop;
                }
            }
            // Every ring up to this radius is loaded; the cap ends the search once radius 1024 is
            // found complete.
            ++viewDistance;
            if (viewDistance > 1024) {
                break; // cut off at 1024 view distance
            }
        }
        // Steps back from the first ring with a missing chunk to the last complete one: rings 0 to
        // 5 loaded and ring 6 missing stores 5; it stores -1 if the player's own chunk is missing
        // and 1024 at the cap.
        viewDistance--;
        state.viewDistances[index] = viewDistance;
        // Moves on to the next capture slot of this pass; stopBenchmark resets the counter between
        // passes.
        state.stateCheckIndex++;
        Log.info(LogMarkers.benchmark,
              "Available view distance: %d/%d",
              viewDistance,
              state.step.maxViewDistance());
        return state.runStep();
    }

    static boolean teleportAboveGround(BenchmarkRun state) {
        // enable flying, move up by 120 blocks without collision and look straight down
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        player.field_71075_bZ.field_75100_b = true;
        player.func_71016_p();
        // Switched back right after the move, so only this one move ignores collisions.
        player.field_70145_X = true;
        player.func_213315_a(MoverType.SELF, new Vec3d(0, 120, 0));
        player.field_70145_X = false;
        // Position and yaw are passed back unchanged; only the pitch changes.
        player.func_70012_b(player.func_226277_ct_(),
                            player.func_226278_cu_(),
                            player.func_226281_cx_(),
                            player.field_70177_z,
                            90f);
        // Sends the new yaw and pitch to the server in a rotation packet, with the on-ground flag
        // false.
        player.field_71174_a.func_147298_b()
            .func_179290_a(new CPlayerPacket.RotationPacket(player.field_70177_z,
                                                                              player.field_70125_A,
                                                                              false));
        return waitForChunks(state);
    }

    static boolean waitForChunkUpdate(BenchmarkRun state) {
        return waitForChunks(state);
    }

    static boolean createBenchmarkWorld(BenchmarkRun state) {
        Minecraft mc = Minecraft.func_71410_x();
        assertScreen(mc.field_71462_r, MainMenuScreen.class);
        requireButton(mc.field_71462_r, "menu.singleplayer");

        // Pressing singleplayer may open the world selection screen; if it does, its create button
        // leads on, and either way the create-world screen must be showing next.
        if (mc.field_71462_r instanceof WorldSelectionScreen) {
            requireButton(mc.field_71462_r, "selectWorld.create");
        }

        assertScreen(mc.field_71462_r, CreateWorldScreen.class);
        typeIntoTextField(mc.field_71462_r, "selectWorld.enterName", state.runName);
        // A fixed seed keeps the generated terrain the same for every run.
        typeIntoTextField(mc.field_71462_r,
                          "selectWorld.enterSeed",
                          Long.toString(6531412442940088898L));
        // press the game mode button twice, starting from its survival label
        String survival = String.format("%s: %s",
                                        I18n.func_135052_a("selectWorld.gameMode", new Object[0]),
                                        I18n.func_135052_a("selectWorld.gameMode.survival", new Object[0]));
        // The label is matched as given, without translation, because it is already built from two
        // translated parts.
        if (!pressButton(mc.field_71462_r, survival, false, 2)) {
            throw new StepException("can't find button %s in %s", survival, mc.field_71462_r.getClass().getName());
        }

        GameSettings settings = mc.field_71474_y;
        state.savedVsync = settings.field_74352_v;
        // Vsync is turned off only when it is on, because the option call flips it; the assert
        // checks the result when assertions are enabled.
        if (settings.field_74352_v) {
            AbstractOption.field_216682_F.func_216740_a(settings);
        }
        assert !settings.field_74352_v;
        state.savedFramerateLimit = settings.field_74350_i;
        int max = (int) AbstractOption.field_216701_h.func_216732_b();
        int min = (int) AbstractOption.field_216701_h.func_216733_c();
        // The frame limit is set to the larger of the option's two bounds, whichever order they
        // come in.
        int required = Math.max(max, min);
        if (settings.field_74350_i != required) {
            AbstractOption.field_216701_h.func_216727_a(settings, required);
        }
        assert settings.field_74350_i == required;
        state.savedRenderDistance = settings.field_151451_c;
        // Benchmark values are render distance 12, FOV 70 and no pausing when the window loses
        // focus; the originals go into state for stopBenchmark.
        settings.field_151451_c = 12;
        state.savedFov = settings.field_74334_X;
        settings.field_74334_X = 70.0;
        state.savedPauseOnLostFocus = settings.field_82881_y;
        settings.field_82881_y = false;
        // Set only after every value is saved, so stopBenchmark never restores from a
        // half-finished save.
        state.settingsSaved = true;

        // Makes a new rule type by calling, through Reflect, the method of GameRules.IntegerValue
        // that takes one int, with 0; the type it replaces is kept for restoreSpawnRadiusRule.
        GameRules.RuleType type = (GameRules.RuleType)(Reflect.invoke(Reflect.findMethod(GameRules.IntegerValue.class,
                                                                           new Class[]{int.class}),
                                                                 Integer.valueOf(0)));
        state.savedSpawnRadiusType = putGameRule(GameRules.field_223614_q,
                                                               type);
        // Unlike the waiting steps, this continues straight on to the next step.
        return state.runStep();
    }
}
