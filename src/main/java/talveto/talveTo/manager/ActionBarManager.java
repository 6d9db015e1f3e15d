/*
 * Pushes a health and mana bar to every online player's action bar, built from each player's
 * cached stats and colored through ChatUtil. start() schedules a repeating main-thread task that
 * first runs after 20 ticks and then every 20 ticks; stop() cancels it through the shared task
 * field.
 */
package talveto.talveTo.manager;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.util.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends a HP/Mana action bar to all online players every second.
 */
public class ActionBarManager {

    private final TalveTo plugin;
    private BukkitTask task;

    public ActionBarManager(TalveTo plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // When the config flag is false, no task is created, so task stays null and stop() does
        // nothing.
        if (!plugin.getConfig().getBoolean("actionbar-enabled", true)) return;
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                PlayerStats s = plugin.getPlayerDataManager().getStats(player.getUniqueId());
                player.sendActionBar(buildBar(s));
            }
        }, 20L, 20L);
    }

    public void stop() {
        if (task != null && !task.isCancelled()) task.cancel();
    }

    private String buildBar(PlayerStats s) {
        // Health is stored as a double and is truncated to int here and in the label, so 39.8
        // shows as 39.
        String hpBar   = ChatUtil.progressBar((int) s.getCurrentHealth(), s.getMaxHealth(), 10, '■', '□', "&c", "&8");
        String manaBar = ChatUtil.progressBar(s.getCurrentMana(), s.getMaxMana(), 10, '■', '□', "&9", "&8");

        return ChatUtil.color(
            "&cHP " + hpBar + " &f" + (int) s.getCurrentHealth() + "&7/" + s.getMaxHealth()
            + "   &9MP " + manaBar + " &f" + s.getCurrentMana() + "&7/" + s.getMaxMana()
        );
    }
}
