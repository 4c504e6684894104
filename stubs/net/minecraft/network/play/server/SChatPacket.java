// Stand-in for Minecraft's net.minecraft.network.play.server.SChatPacket: a chat line for a client.
package net.minecraft.network.play.server;

import net.minecraft.client.network.play.IClientPlayNetHandler;
import net.minecraft.network.IPacket;
import net.minecraft.util.text.ITextComponent;

public class SChatPacket implements IPacket<IClientPlayNetHandler> {
    private final ITextComponent field_148919_a;

    public SChatPacket(ITextComponent component) {
        field_148919_a = component;
    }

    @Override
    public void func_148833_a(IClientPlayNetHandler handler) {
        handler.func_147251_a(this);
    }

    // getChatComponent
    public ITextComponent func_148915_c() {
        return field_148919_a;
    }
}
