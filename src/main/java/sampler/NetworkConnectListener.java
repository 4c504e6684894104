package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Signature of a network connect listener.
 */
public interface NetworkConnectListener {
  void onConnect(NetworkManager manager);
}
