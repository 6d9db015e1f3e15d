/*
 * Runs one repeating task that raises each online player's current mana by a configured amount,
 * capped at their max mana. start reads the amount and interval once, and stop cancels the task.
 */
package talveto.talveTo.manager;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gives every online player mana, up to their max, at the interval set in config.
 */
public class ManaRegenManager {

    private final TalveTo plugin;
    private BukkitTask task;

    public ManaRegenManager(TalveTo plugin) {
        this.plugin = plugin;
    }

    public void start() {
        int amount = plugin.getConfig().getInt("mana-regen-amount", 5);
        // The interval is in ticks and serves as both first delay and period; with the defaults,
        // mana 40 reads 45 after 20 ticks.
        long interval = plugin.getConfig().getLong("mana-regen-interval", 20L);
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                PlayerStats s = plugin.getPlayerDataManager().getStats(player.getUniqueId());
                s.setCurrentMana(Math.min(s.getMaxMana(), s.getCurrentMana() + amount));
            }
        }, interval, interval);
    }

    public void stop() {
        // Checking for null lets stop run before start without failing.
        if (task != null && !task.isCancelled()) task.cancel();
    }
}
