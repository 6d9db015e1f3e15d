/*
 * Bukkit event fired by TalveToAPI.assignClass only after a class was assigned successfully,
 * carrying the player, their stats object and the class id exactly as passed in. It does not
 * implement Cancellable, so listeners observe the change but cannot undo it. The static
 * HandlerList is returned from both getHandlers and getHandlerList, as Bukkit requires.
 */
package talveto.talveTo.api.event;

import talveto.talveTo.model.PlayerStats;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class NexusClassChangeEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final PlayerStats stats;
    private final String newClassId;

    public NexusClassChangeEvent(Player player, PlayerStats stats, String newClassId) {
        this.player = player;
        this.stats = stats;
        this.newClassId = newClassId;
    }

    public Player getPlayer() { return player; }
    public PlayerStats getStats() { return stats; }
    /** The class ID string, e.g. "warrior". */
    public String getNewClassId() { return newClassId; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
