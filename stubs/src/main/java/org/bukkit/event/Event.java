// Stand-in for the game server's API (not the real one): something that happened, handed to listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
