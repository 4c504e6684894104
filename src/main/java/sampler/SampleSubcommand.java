/*
 * "start" creates the shared SamplingController if needed and restarts recording. "stop" and
 * "export" need that controller to exist. An export writes to a new timestamped .nps file in
 * profiles and reports how many samples the recorder wrote.
 */
package sampler;

import java.io.File;
import java.util.List;
import java.util.Map;

// sample <start|stop|export>: controls the on-demand sampler; exports go to profiles/.
final class SampleSubcommand extends Subcommand
{
    SampleSubcommand()
    {
        super("sample", "<start|stop|export>", 2, true, true);
    }

    @Override
    public final boolean validate(CommandSender sender, List args, Map options)
    {
        // Exactly one argument, which must be one of the three actions.
        return args.size() == 1 && ("start".equals(args.get(0)) || "stop".equals(args.get(0)) || "export".equals(args.get(0)));
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) throws Exception
    {
        String action = (String)args.get(0);
        if(action.equals("start"))
        {
            SamplingController.start();
            // setRunning(true) calls recorder.start(true), which drops earlier samples, so a
            // second start loses anything not yet exported.
            PersistentStore.instance.setRunning(true);
            sender.sendMessage("Sampling started.");
            return;
        }
        SamplingController controller = PersistentStore.instance;
        // Stop or export before any start ends here with an error instead of dereferencing a null
        // controller.
        if(controller == null)
        {
            sender.sendError("Sampling hasn't been started.");
            return;
        }
        if(action.equals("stop"))
        {
            controller.setRunning(false);
            sender.sendMessage("Sampling stopped.");
            return;
        }
        File file = ExportFiles.createFile(new File("profiles"), String.format("sample-%tY%<tm%<td-%<tH%<tM%<tS", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        }), "nps");
        if(file == null)
        {
            sender.sendError("Export file creation failed.");
            return;
        }
        // The export doesn't check whether sampling is running, so stopped samples can still be
        // exported.
        long count = controller.exportSamples(file);
        sender.sendFormatted("%d samples exported to %s.", new Object[] {
            Long.valueOf(count), file
        });
    }
}
