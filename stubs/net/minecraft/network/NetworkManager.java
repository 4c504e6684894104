// Stand-in for Minecraft's net.minecraft.network.NetworkManager: one end of a connection, a netty
// handler (named "packet_handler" in the pipeline) that passes received packets to its net handler
// and writes packets into its channel.
package net.minecraft.network;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.local.LocalServerChannel;

import java.net.SocketAddress;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetworkManager extends SimpleChannelInboundHandler<IPacket<?>> {
    private static final Logger field_150735_g = LogManager.getLogger();
    private static EventLoopGroup clientLocalGroup;

    private final PacketDirection field_179294_g;
    private final Queue<IPacket<?>> field_150745_j = new ArrayDeque<>();
    private Channel field_150746_k;
    private SocketAddress field_150743_l;
    private volatile INetHandler field_150744_m;
    private ITextComponent field_150742_o;
    private boolean field_179297_n;

    public NetworkManager(PacketDirection packetDirection) {
        field_179294_g = packetDirection;
    }

    // Daemon threads for netty's local transport, named like "Netty Local Server IO #1".
    public static ThreadFactory threadFactory(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    // provideLocalClient: a client connection to a local endpoint; returns once connected
    public static NetworkManager func_150722_a(SocketAddress address) {
        NetworkManager networkManager = new NetworkManager(PacketDirection.CLIENTBOUND);
        synchronized (NetworkManager.class) {
            if (clientLocalGroup == null) {
                clientLocalGroup = new DefaultEventLoopGroup(0, threadFactory("Netty Local Client IO #"));
            }
        }
        new Bootstrap().group(clientLocalGroup).channel(LocalChannel.class).handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                channel.pipeline().addLast("packet_handler", networkManager);
            }
        }).connect(address).syncUninterruptibly();
        return networkManager;
    }

    public PacketDirection getDirection() {
        return field_179294_g;
    }

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        // Minecraft also puts a new connection into the handshaking protocol state here. This stub
        // has no protocol states, so packets pass straight to the net handler.
        super.channelActive(context);
        synchronized (field_150745_j) {
            field_150746_k = context.channel();
            field_150743_l = field_150746_k.remoteAddress();
            func_150733_h();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) {
        func_150718_a(new StringTextComponent("End of stream"));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        field_150735_g.debug("Exception on connection {}", field_150743_l, cause);
        func_150718_a(new StringTextComponent("Internal Exception: " + cause));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void channelRead0(ChannelHandlerContext context, IPacket<?> packet) {
        INetHandler handler = field_150744_m;
        if (field_150746_k.isOpen() && handler != null) {
            ((IPacket) packet).func_148833_a(handler);
        }
    }

    // setNetHandler
    public void func_150719_a(INetHandler handler) {
        field_150744_m = handler;
    }

    // getNetHandler
    public INetHandler func_150729_e() {
        return field_150744_m;
    }

    // sendPacket: written at once when connected, else queued until the channel is active
    public void func_179290_a(IPacket<?> packet) {
        synchronized (field_150745_j) {
            if (field_150746_k == null || !field_150746_k.isActive()) {
                field_150745_j.add(packet);
                return;
            }
            func_150733_h();
            field_150746_k.writeAndFlush(packet).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
        }
    }

    // flushOutboundQueue
    private void func_150733_h() {
        IPacket<?> packet;
        while ((packet = field_150745_j.poll()) != null) {
            field_150746_k.writeAndFlush(packet).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
        }
    }

    // tick: sends what was queued
    public void func_74428_b() {
        // Minecraft's tick also ticks a net handler that is tickable. Here the handler is never
        // ticked.
        synchronized (field_150745_j) {
            if (field_150746_k != null && field_150746_k.isActive()) {
                func_150733_h();
            }
        }
    }

    public Channel channel() {
        return field_150746_k;
    }

    // getRemoteAddress
    public SocketAddress func_74430_c() {
        return field_150743_l;
    }

    // closeChannel: waits for the close unless called on the channel's own thread
    public void func_150718_a(ITextComponent message) {
        Channel channel = field_150746_k;
        if (channel == null) {
            return;
        }
        synchronized (this) {
            if (field_150742_o == null) {
                field_150742_o = message;
            }
        }
        if (channel.isOpen()) {
            if (channel.eventLoop().inEventLoop()) {
                channel.close();
            } else {
                channel.close().awaitUninterruptibly();
            }
        }
    }

    // isLocalChannel
    public boolean func_150731_c() {
        return field_150746_k instanceof LocalChannel || field_150746_k instanceof LocalServerChannel;
    }

    // isChannelOpen
    public boolean func_150724_d() {
        return field_150746_k != null && field_150746_k.isOpen();
    }

    // hasNoChannel
    public boolean func_179291_h() {
        return field_150746_k == null;
    }

    // getExitMessage
    public ITextComponent func_150730_f() {
        return field_150742_o;
    }

    // handleDisconnection: tells the net handler, once, that the closed connection is gone
    public void func_179293_l() {
        INetHandler handler;
        ITextComponent reason;
        synchronized (this) {
            // On a second call Minecraft logs a warning. This stub just returns.
            if (field_150746_k == null || field_150746_k.isOpen() || field_179297_n) {
                return;
            }
            field_179297_n = true;
            handler = field_150744_m;
            reason = field_150742_o != null ? field_150742_o : new StringTextComponent("Disconnected");
        }
        if (handler != null) {
            handler.func_147231_a(reason);
        }
    }
}
