/*
 * Bukkit event fired by TalveToAPI.giveExperience when a grant gains at least one level; oldLevel
 * is the new level minus the levels gained, so one grant that jumps from level 3 to 5 fires a
 * single event with 3 and 5. One static HandlerList is returned by both getHandlers and
 * getHandlerList, as Bukkit requires.
 */
package talveto.talveTo.api.event;

import talveto.talveTo.model.PlayerStats;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class NexusLevelUpEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final PlayerStats stats;
    private final int oldLevel;
    private final int newLevel;

    public NexusLevelUpEvent(Player player, PlayerStats stats, int oldLevel, int newLevel) {
        this.player = player;
        this.stats = stats;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    public Player getPlayer() { return player; }
    public PlayerStats getStats() { return stats; }
    public int getOldLevel() { return oldLevel; }
    public int getNewLevel() { return newLevel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
