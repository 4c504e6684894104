// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: registration of listener objects
// and posting of events.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    // An instance: its public non-static @SubscribeEvent methods; a Class: its public static ones.
    void register(Object target);

    // Calls every listener whose parameter type accepts the event; returns event.isCanceled().
    boolean post(Event event);
}
