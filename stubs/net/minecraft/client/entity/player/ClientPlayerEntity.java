// Stand-in for Minecraft's net.minecraft.client.entity.player.ClientPlayerEntity: the player the
// client controls; each tick it sends its position and orientation to the server, its chat lines
// go to the server and the chat lines it receives are printed to the log.
package net.minecraft.client.entity.player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraft.network.play.client.CPlayerPacket;
import net.minecraft.util.text.ITextComponent;

public class ClientPlayerEntity extends PlayerEntity {
    private static final Logger LOGGER = LogManager.getLogger();

    // connection
    public final ClientPlayNetHandler field_71174_a;
    // mc
    protected final Minecraft field_71159_c;

    public ClientPlayerEntity(Minecraft mc, ClientWorld world, ClientPlayNetHandler connection) {
        super(world, mc.getPlayerName());
        this.field_71159_c = mc;
        this.field_71174_a = connection;
    }

    // tick
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        field_71174_a.func_147298_b().func_179290_a(new CPlayerPacket.PositionRotationPacket(
                func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), field_70177_z, field_70125_A, field_70122_E));
    }

    // sendChatMessage
    public void func_71165_d(String message) {
        field_71174_a.func_147298_b().func_179290_a(new CChatMessagePacket(message));
    }

    // sendMessage: a chat line for this player
    @Override
    public void func_145747_a(ITextComponent component) {
        LOGGER.info("[CHAT] {}", component.getString());
    }
}
