// Stand-in for Minecraft's net.minecraft.network.login.ServerLoginNetHandler: on the client's login
// packet creates the player and hands the connection to the player list (no authentication).
package net.minecraft.network.login;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.login.client.CLoginStartPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.dimension.DimensionType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerLoginNetHandler implements IServerLoginNetHandler {
    private static final Logger field_147332_c = LogManager.getLogger();

    private final MinecraftServer field_147327_f;
    public final NetworkManager field_147333_a;

    public ServerLoginNetHandler(MinecraftServer server, NetworkManager networkManager) {
        field_147327_f = server;
        field_147333_a = networkManager;
    }

    @Override
    public void func_147316_a(CLoginStartPacket packet) {
        field_147327_f.execute(() -> {
            if (!field_147333_a.func_150724_d()) {
                return;
            }
            ServerPlayerEntity player = new ServerPlayerEntity(field_147327_f,
                field_147327_f.func_71218_a(DimensionType.field_223227_a_), packet.getName());
            field_147327_f.func_184103_al().func_72355_a(field_147333_a, player);
        });
    }

    @Override
    public void func_147231_a(ITextComponent reason) {
        field_147332_c.info("{} lost connection: {}", field_147333_a.func_74430_c(), reason.getString());
    }

    @Override
    public NetworkManager func_147298_b() {
        return field_147333_a;
    }
}
