// Stand-in for Forge's net.minecraftforge.client.event.ClientChatEvent: posted for each chat line
// the client is about to send; cancelled, the line is not sent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientChatEvent extends Event {
    private final String message;

    public ClientChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
