// Stand-in for Minecraft's net.minecraft.client.network.play.ClientPlayNetHandler: the client end
// of the connection to the integrated server. Packets arrive on netty's thread and are handled on
// the client thread.
package net.minecraft.client.network.play;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SChatPacket;
import net.minecraft.network.play.server.SJoinGamePacket;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class ClientPlayNetHandler implements IClientPlayNetHandler {
    private static final Logger LOGGER = LogManager.getLogger();

    private final Minecraft client;
    private final NetworkManager netManager;

    public ClientPlayNetHandler(Minecraft client, NetworkManager netManager) {
        this.client = client;
        this.netManager = netManager;
    }

    // the server let the player in: make the world and the player, then close the loading screen
    @Override
    public void func_147282_a(SJoinGamePacket packet) {
        client.execute(() -> {
            if (client.func_147114_u() != this) {
                return;
            }
            ClientWorld world = new ClientWorld(DimensionType.field_223227_a_);
            ClientPlayerEntity player = new ClientPlayerEntity(client, world, this);
            player.func_70012_b(packet.getX(), packet.getY(), packet.getZ(), packet.getYaw(), packet.getPitch());
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
            client.joinWorld(world, player);
        });
    }

    @Override
    public void func_147251_a(SChatPacket packet) {
        ITextComponent message = packet.func_148915_c();
        // This stub posts no ClientChatReceivedEvent, unlike Forge's handler, which lets listeners
        // change or cancel a received line before it is shown.
        client.execute(() -> {
            if (client.field_71439_g != null) {
                client.field_71439_g.func_145747_a(message);
            } else {
                LOGGER.info("[CHAT] {}", message.getString());
            }
        });
    }

    // onDisconnect
    @Override
    public void func_147231_a(ITextComponent reason) {
        // The reason is ignored here; Minecraft shows it on a disconnect screen.
        client.execute(() -> client.onDisconnected(this));
    }

    // getNetworkManager
    @Override
    public NetworkManager func_147298_b() {
        return netManager;
    }
}
