// Stand-in for Minecraft's net.minecraft.command.Commands: the server's command dispatcher; runs a
// command line for a source and reports failures to it. A dedicated server has "stop".
package net.minecraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.util.text.StringTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Commands {
    private static final Logger field_197061_a = LogManager.getLogger();
    private final CommandDispatcher<CommandSource> field_197062_b = new CommandDispatcher<>();

    /**
     * Only "stop" is registered here. Minecraft's dispatcher also registers all its other built-in
     * commands, on any kind of server.
     */
    public Commands(boolean isDedicatedServer) {
        if (isDedicatedServer) {
            field_197062_b.register(LiteralArgumentBuilder.<CommandSource>literal("stop")
                .requires(source -> source.func_197034_c(4))
                .executes(context -> {
                    context.getSource().func_197030_a(new StringTextComponent("Stopping the server"), true);
                    context.getSource().func_197028_i().func_71263_m(false);
                    return 1;
                }));
        }
    }

    // handleCommand: a leading '/' is dropped
    public int func_197059_a(CommandSource source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return field_197062_b.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.func_197021_a(new StringTextComponent(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            field_197061_a.error("Command exception: {}", line, e);
            source.func_197021_a(new StringTextComponent("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    // getDispatcher
    public CommandDispatcher<CommandSource> func_197054_a() {
        return field_197062_b;
    }
}
