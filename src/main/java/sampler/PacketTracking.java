package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.local.LocalAddress;

import java.io.IOException;
import java.io.Writer;
import java.net.SocketAddress;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.network.IPacket;
import net.minecraft.network.NetworkManager;

import sampler.core.Log;

/**
 * Puts packet trackers into connections and writes what they see to the tracker log.
 */
final class PacketTracking
{
    private static final String TRACKER_NAME = "sampler_packet_tracker";
    private static final String READ_TRACKER_NAME = "sampler_packet_reader";

    /**
     * Returns the key a connection is selected by: its remote address.
     */
    static String trackedConnection(NetworkManager networkManager)
    {
        return String.valueOf(networkManager.channel().remoteAddress());
    }

    /**
     * Starts tracking the packets the connection receives.
     */
    static void attach(NetworkManager networkManager, TrackerLog trackerLog)
    {
        Channel channel = networkManager.channel();
        SocketAddress address = channel.remoteAddress();
        TrackerSession session = new TrackerSession(trackerLog.connectionIds.incrementAndGet(), trackerLog);
        session.channel = address instanceof LocalAddress ? TrackerChannel.LOCAL : TrackerChannel.REMOTE;
        session.remoteAddress = String.valueOf(address);
        trackerLog.sessions.add(session);
        writeLine(session, String.format("Tracking %s connection %s.", new Object[] {
            session.channel.label, session.remoteAddress
        }));
        // the tracker sits above the decoder, so it sees the connection's packets as objects
        PacketTrackingHandler handler = new PacketTrackingHandler(session, true);
        ChannelPipeline pipeline = channel.pipeline();
        if(pipeline.get(TRACKER_NAME) != null)
        {
            // an earlier tracking run left its tracker here
            pipeline.replace(TRACKER_NAME, TRACKER_NAME, handler);
        } else
        {
            pipeline.addBefore("packet_handler", TRACKER_NAME, handler);
        }
    }

    /**
     * Puts a framed reader ahead of the connection's decoder once the pipeline has one; returns
     * whether it did.
     */
    static boolean installHandlers(ChannelPipeline pipeline, TrackerSession session, boolean inbound)
    {
        if(pipeline.get("decoder") == null)
        {
            return false;
        }
        if(pipeline.get(READ_TRACKER_NAME) == null)
        {
            pipeline.addBefore("decoder", READ_TRACKER_NAME, new ReadPacketTracker(session));
        }
        return true;
    }

    /**
     * Logs the packet id in the bytes; framed bytes hold one packet frame without its length
     * prefix, otherwise the bytes start with the length prefix.
     */
    static void readBytes(ChannelHandlerContext context, ByteBuf buf, TrackerSession session, boolean inbound, boolean framed)
    {
        int size = buf.readableBytes();
        int end = buf.readerIndex() + size;
        int pos = buf.readerIndex();
        long value = 0L;
        if(!framed)
        {
            // skip the length prefix
            value = readVarInt(buf, pos, end);
            pos = (int)(value >> 32);
        }
        boolean compressed = false;
        if(pos >= 0 && context.pipeline().get("decompress") != null)
        {
            // a frame of a compressed connection starts with its uncompressed size, 0 when it isn't compressed
            value = readVarInt(buf, pos, end);
            pos = (int)(value >> 32);
            compressed = pos >= 0 && (int)value != 0;
        }
        if(pos >= 0 && !compressed)
        {
            value = readVarInt(buf, pos, end);
            pos = (int)(value >> 32);
        }
        String key;
        if(compressed)
        {
            key = "compressed packet";
        } else
        if(pos >= 0)
        {
            key = String.format("packet 0x%02X", new Object[] {
                Integer.valueOf((int)value)
            });
        } else
        {
            key = "incomplete packet";
        }
        count(session, key);
        if(!framed)
        {
            session.byteCount += size;
        }
        writeLine(session, String.format("%s %s, %d bytes", new Object[] {
            key, inbound ? "received" : "sent", Integer.valueOf(size)
        }));
    }

    /**
     * Counts raw connection bytes whose packets a framed reader logs.
     */
    static void countBytes(ByteBuf buf, TrackerSession session, boolean inbound)
    {
        session.byteCount += buf.readableBytes();
    }

    /**
     * Logs and counts a packet the connection received as an object.
     */
    static void countPacket(IPacket packet, TrackerSession session, boolean inbound)
    {
        String name = packet.getClass().getName();
        count(session, name);
        writeLine(session, inbound ? name : "sent " + name);
    }

    @SuppressWarnings("unchecked")
    private static void count(TrackerSession session, String key)
    {
        session.packetCount++;
        ConcurrentMap<String, Integer> counts = session.packetCounts;
        counts.merge(key, Integer.valueOf(1), Integer::sum);
    }

    // Reads a VarInt at pos: the value in the low 32 bits, the position after it in the high 32
    // bits, or -1 there when the bytes end first.
    private static long readVarInt(ByteBuf buf, int pos, int end)
    {
        int value = 0;
        for(int shift = 0; shift < 35 && pos < end; shift += 7)
        {
            byte b = buf.getByte(pos++);
            value |= (b & 0x7f) << shift;
            if(b >= 0)
            {
                return (long)pos << 32 | value & 0xffffffffL;
            }
        }
        return -1L << 32;
    }

    private static void writeLine(TrackerSession session, String text)
    {
        Writer writer = session.log.writer;
        if(writer == null)
        {
            return;
        }
        synchronized(writer)
        {
            try
            {
                writer.write(String.format("[%tT.%<tL][%d] %s%n", new Object[] {
                    Long.valueOf(System.currentTimeMillis()), Integer.valueOf(session.connectionId), text
                }));
                writer.flush();
            }
            catch(IOException err)
            {
                Log.info(LogMarkers.network, "Packet tracker log write failed.", err);
            }
        }
    }
}
