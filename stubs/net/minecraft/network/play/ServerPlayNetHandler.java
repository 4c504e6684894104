// Stand-in for Minecraft's net.minecraft.network.play.ServerPlayNetHandler: the server end of a
// player's connection; moves the player, runs its '/' lines as commands, broadcasts its chat, and
// logs it out when the connection closes. Packets are handled on the server thread.
package net.minecraft.network.play;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.IPacket;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraft.network.play.client.CPlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerPlayNetHandler implements IServerPlayNetHandler {
    private static final Logger field_147370_c = LogManager.getLogger();

    public final NetworkManager field_147371_a;
    private final MinecraftServer field_147367_d;
    public ServerPlayerEntity field_147369_b;

    public ServerPlayNetHandler(MinecraftServer server, NetworkManager networkManager, ServerPlayerEntity player) {
        field_147367_d = server;
        field_147371_a = networkManager;
        networkManager.func_150719_a(this);
        field_147369_b = player;
        player.field_71135_a = this;
    }

    @Override
    public void func_147347_a(CPlayerPacket packet) {
        if (!field_147367_d.isOnExecutionThread()) {
            field_147367_d.execute(() -> func_147347_a(packet));
            return;
        }
        // Minecraft checks the move first (too fast, into blocks, flying) and may reject it. Here
        // the packet's position and rotation are taken as they are.
        ServerPlayerEntity player = field_147369_b;
        player.func_70012_b(packet.func_186997_a(player.func_226277_ct_()), packet.func_186996_b(player.func_226278_cu_()),
            packet.func_187000_c(player.func_226281_cx_()), packet.func_186999_a(player.field_70177_z),
            packet.func_186998_b(player.field_70125_A));
        player.field_70122_E = packet.func_149465_i();
    }

    @Override
    public void func_147354_a(CChatMessagePacket packet) {
        if (!field_147367_d.isOnExecutionThread()) {
            field_147367_d.execute(() -> func_147354_a(packet));
            return;
        }
        String message = packet.func_149439_c();
        // Minecraft also checks the message's characters and spam rate, and Forge posts
        // ServerChatEvent before the broadcast. This stub does none of that.
        if (message.startsWith("/")) {
            func_147361_d(message);
        } else {
            field_147367_d.func_184103_al().func_148539_a(
                new StringTextComponent("<" + field_147369_b.func_200200_C_().getString() + "> " + message));
        }
    }

    // handleSlashCommand
    private void func_147361_d(String command) {
        field_147367_d.func_195571_aL().func_197059_a(field_147369_b.func_195051_bN(), command);
    }

    // sendPacket
    public void func_147359_a(IPacket<?> packet) {
        field_147371_a.func_179290_a(packet);
    }

    // disconnect: closes the connection and logs the player out at once
    public void func_194028_b(ITextComponent reason) {
        field_147371_a.func_150718_a(reason);
        field_147371_a.func_179293_l();
    }

    // onDisconnect: server thread
    @Override
    public void func_147231_a(ITextComponent reason) {
        field_147370_c.info("{} lost connection: {}", field_147369_b.func_200200_C_().getString(), reason.getString());
        field_147367_d.func_184103_al().func_72367_e(field_147369_b);
    }

    @Override
    public NetworkManager func_147298_b() {
        return field_147371_a;
    }
}
