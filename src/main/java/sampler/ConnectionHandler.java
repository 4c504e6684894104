/*
 * Attaches the tracker log to each newly connected network manager whose tracked connection the
 * log accepts; all other connections are left untouched.
 */
package sampler;

import net.minecraft.network.NetworkManager;

final class ConnectionHandler
    implements NetworkConnectListener
{
    @Override
    public final void onConnect(NetworkManager networkManager)
    {
        if(tracker.shouldTrack(PacketTracking.trackedConnection(networkManager)))
        {
            PacketTracking.attach(networkManager, tracker);
        }
    }

    ConnectionHandler(TrackerLog trackerLog)
    {
        tracker = trackerLog;
    }

    private final TrackerLog tracker;
}
