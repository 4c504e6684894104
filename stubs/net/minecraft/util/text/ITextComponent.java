// Stand-in for Minecraft's net.minecraft.util.text.ITextComponent: a chat text (a Brigadier message).
package net.minecraft.util.text;

import com.mojang.brigadier.Message;

public interface ITextComponent extends Message {
    // getUnformattedComponentText: this component's own text
    String func_150261_e();

    // The whole text (of this component and its siblings).
    @Override
    String getString();
}
