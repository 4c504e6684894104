// Stand-in for Minecraft's net.minecraft.command.ICommandSource: who a command runs for (the
// server, a player, ...) and where its messages go.
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
    // sendMessage
    void func_145747_a(ITextComponent component);

    // shouldReceiveFeedback
    boolean func_195039_a();

    // shouldReceiveErrors
    boolean func_195040_b();

    // allowLogging
    boolean func_195041_r_();
}
