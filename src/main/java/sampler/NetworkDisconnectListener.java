package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Signature of a network disconnect listener.
 */
public interface NetworkDisconnectListener {
  void onDisconnect(NetworkManager manager);
}
