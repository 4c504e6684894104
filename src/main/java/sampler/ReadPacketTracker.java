/*
 * A Netty inbound handler that passes each read message, cast to ByteBuf, with its session to
 * PacketTracking.readBytes.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

final class ReadPacketTracker extends ChannelInboundHandlerAdapter
{

    public final void channelRead(ChannelHandlerContext context, Object msg)
    {
        PacketTracking.readBytes(context, (ByteBuf)msg, session, true, true);
        // Forwarding afterwards keeps later handlers receiving the message.
        context.fireChannelRead(msg);
    }

    public ReadPacketTracker(TrackerSession trackerSession)
    {
        session = trackerSession;
    }

    private final TrackerSession session;
}
