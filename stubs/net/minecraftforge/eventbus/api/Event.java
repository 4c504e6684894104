// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: base of all events; may be cancelled.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be cancelled here; Forge throws UnsupportedOperationException unless the event
     * is cancelable.
     */
    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}
