// Stand-in for Minecraft's net.minecraft.network.NetworkSystem: the server's endpoints and open
// connections; a local endpoint accepts netty LocalChannel connections, each getting a server-side
// NetworkManager with a login handler.
package net.minecraft.network;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalServerChannel;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.network.login.ServerLoginNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.StringTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetworkSystem {
    private static final Logger field_151275_b = LogManager.getLogger();
    private static EventLoopGroup serverLocalGroup;

    private final MinecraftServer field_151273_d;
    public volatile boolean field_151277_a = true;
    private final List<ChannelFuture> field_151274_e = Collections.synchronizedList(new ArrayList<>());
    private final List<NetworkManager> field_151272_f = Collections.synchronizedList(new ArrayList<>());

    public NetworkSystem(MinecraftServer server) {
        field_151273_d = server;
    }

    // addLocalEndpoint: binds a local server channel and returns its address
    public SocketAddress func_151270_a() {
        synchronized (NetworkSystem.class) {
            if (serverLocalGroup == null) {
                serverLocalGroup = new DefaultEventLoopGroup(0, NetworkManager.threadFactory("Netty Local Server IO #"));
            }
        }
        ChannelFuture future = new ServerBootstrap().group(serverLocalGroup).channel(LocalServerChannel.class)
            .childHandler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) {
                    NetworkManager networkManager = new NetworkManager(PacketDirection.SERVERBOUND);
                    field_151272_f.add(networkManager);
                    channel.pipeline().addLast("packet_handler", networkManager);
                    networkManager.func_150719_a(new ServerLoginNetHandler(field_151273_d, networkManager));
                }
            }).localAddress(LocalAddress.ANY).bind().syncUninterruptibly();
        field_151274_e.add(future);
        return future.channel().localAddress();
    }

    // The open connections.
    public List<NetworkManager> getNetworkManagers() {
        synchronized (field_151272_f) {
            return new ArrayList<>(field_151272_f);
        }
    }

    // terminateEndpoints
    public void func_151268_b() {
        field_151277_a = false;
        synchronized (field_151274_e) {
            for (ChannelFuture future : field_151274_e) {
                try {
                    future.channel().close().sync();
                } catch (InterruptedException e) {
                    field_151275_b.error("Interrupted whilst closing channel");
                    Thread.currentThread().interrupt();
                }
            }
            field_151274_e.clear();
        }
    }

    // networkTick: server thread; flushes connections, drops closed ones (their handler learns of it)
    public void func_151269_c() {
        List<NetworkManager> closed = new ArrayList<>();
        synchronized (field_151272_f) {
            Iterator<NetworkManager> iterator = field_151272_f.iterator();
            while (iterator.hasNext()) {
                NetworkManager networkManager = iterator.next();
                if (networkManager.func_179291_h()) {
                    continue;
                }
                if (networkManager.func_150724_d()) {
                    // An exception thrown while ticking a connection is not caught here. Minecraft
                    // catches it and disconnects that connection, or reports a crash for a local
                    // one.
                    networkManager.func_74428_b();
                } else {
                    iterator.remove();
                    closed.add(networkManager);
                }
            }
        }
        for (NetworkManager networkManager : closed) {
            networkManager.func_179293_l();
        }
    }

    // Closes every connection (server shutdown).
    public void closeAll() {
        for (NetworkManager networkManager : getNetworkManagers()) {
            networkManager.func_150718_a(new StringTextComponent("Server closed"));
        }
        func_151269_c();
    }
}
