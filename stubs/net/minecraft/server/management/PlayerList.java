// Stand-in for Minecraft's net.minecraft.server.management.PlayerList: the server's logged-in
// players; joins and leaves (posting Forge's PlayerLoggedInEvent / PlayerLoggedOutEvent), chat
// broadcast, and the one operator switch: commandsAllowedForAll (cheats) gives every player level 4.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.network.play.server.SJoinGamePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PlayerList {
    private static final Logger field_148546_d = LogManager.getLogger();

    private final MinecraftServer field_72400_f;
    private final List<ServerPlayerEntity> field_72404_b = new CopyOnWriteArrayList<>();
    /**
     * This stub fixes the view distance at 10 and has no setter, while Minecraft's PlayerList has
     * setViewDistance.
     */
    protected int field_72402_d = 10;
    public volatile boolean field_72407_n;

    public PlayerList(MinecraftServer server) {
        field_72400_f = server;
    }

    // initializeConnectionToPlayer: server thread
    public void func_72355_a(NetworkManager networkManager, ServerPlayerEntity player) {
        String name = player.func_200200_C_().getString();
        field_148546_d.info("{}[{}] logged in with entity id {} at ({}, {}, {})", name, networkManager.func_74430_c(),
            player.func_145782_y(), player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_());
        ServerPlayNetHandler handler = new ServerPlayNetHandler(field_72400_f, networkManager, player);
        player.func_71121_q().func_217376_c(player);
        field_72404_b.add(player);
        handler.func_147359_a(new SJoinGamePacket(player.func_145782_y(), player.func_226277_ct_(), player.func_226278_cu_(),
            player.func_226281_cx_(), player.field_70177_z, player.field_70125_A));
        func_148539_a(new StringTextComponent(name + " joined the game"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // playerLoggedOut: server thread
    public void func_72367_e(ServerPlayerEntity player) {
        if (!field_72404_b.remove(player)) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.func_71121_q().func_217467_h(player);
        // This stub broadcasts the leave line from the list itself; in Minecraft the play net
        // handler's disconnect sends it before calling this method.
        func_148539_a(new StringTextComponent(player.func_200200_C_().getString() + " left the game"));
    }

    // removeAllPlayers: disconnects everyone (server shutdown)
    public void func_72392_r() {
        for (ServerPlayerEntity player : field_72404_b) {
            player.field_71135_a.func_194028_b(new StringTextComponent("Server closed"));
        }
    }

    // sendMessage: a chat line to the server console and every player
    public void func_148539_a(ITextComponent component) {
        field_72400_f.func_145747_a(component);
        for (ServerPlayerEntity player : field_72404_b) {
            player.func_145747_a(component);
        }
    }

    // getPlayers
    public List<ServerPlayerEntity> func_181057_v() {
        // This stub returns a copy, unlike Minecraft, whose getPlayers returns the live list.
        return new ArrayList<>(field_72404_b);
    }

    // getCurrentPlayerCount
    public int func_72394_k() {
        return field_72404_b.size();
    }

    // getViewDistance (chunks around each player that the server keeps loaded)
    public int func_72395_o() {
        return field_72402_d;
    }

    // setCommandsAllowedForAll
    public void func_72387_b(boolean allowed) {
        field_72407_n = allowed;
    }
}
