/*
 * Netty inbound handler that counts incoming traffic for a TrackerSession and passes each message
 * on unchanged. On the server side each message is counted as a decoded packet. On the client it
 * retries installing tracking handlers in the pipeline on each read until that succeeds; until
 * then it reads bytes through readBytes, and afterwards it counts them with countBytes. When the
 * channel goes inactive it appends a timestamped close line to the session log.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.IOException;

import net.minecraft.network.IPacket;

import sampler.core.Log;

final class PacketTrackingHandler extends ChannelInboundHandlerAdapter
{

    public final void channelRead(ChannelHandlerContext context, Object msg)
    {
        if(serverSide)
        {
            PacketTracking.countPacket((IPacket)msg, session, true);
        } else
        {
            if(!protocolReady)
            {
                protocolReady = PacketTracking.installHandlers(context.pipeline(), session, true);
            }
            if(!protocolReady)
            {
                PacketTracking.readBytes(context, (ByteBuf)msg, session, true, false);
            } else
            {
                PacketTracking.countBytes((ByteBuf)msg, session, true);
            }
        }
        // Forwarding keeps tracking from consuming messages meant for later handlers.
        context.fireChannelRead(msg);
    }

    public PacketTrackingHandler(TrackerSession session, boolean serverSide)
    {
        this.session = session;
        this.serverSide = serverSide;
    }

    @Override
    public final void channelInactive(ChannelHandlerContext context) throws Exception
    {
        if(session.log.writer != null)
        {
            // Locking the writer keeps this write and flush from interleaving with other code that
            // locks the same writer.
            synchronized(session.log.writer)
            {
                try
                {
                    // Writes a line such as [HH:MM:SS.mmm][id] Connection closed.
                    session.log.writer.write(String.format("[%tT.%<tL][%d] Connection closed.%n", new Object[] {
                        Long.valueOf(System.currentTimeMillis()), Integer.valueOf(session.connectionId)
                    }));
                    session.log.writer.flush();
                }
                catch(IOException err)
                {
                    Log.info(LogMarkers.command, "Packet tracker log write failed.", err);
                }
            }
        }
        super.channelInactive(context);
    }

    private final TrackerSession session;
    private final boolean serverSide;
    private boolean protocolReady;
}
