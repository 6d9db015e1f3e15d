package talveto.talveTo.manager;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Synchronizes RPG health with Minecraft's native health bar.
 *
 * We set the player's base max health to our RPG max health
 * and sync current health both ways.
 */
public class HealthSyncManager {

    private final TalveTo plugin;

    public HealthSyncManager(TalveTo plugin) {
        this.plugin = plugin;
    }

    /**
     * Applies RPG max health and current health to the Minecraft health bar.
     */
    public void syncToPlayer(Player player) {
        PlayerStats stats = plugin.getPlayerDataManager().getStats(player.getUniqueId());

        // The max-health attribute is raised first, because Bukkit's setHealth rejects values
        // above the current maximum.
        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr != null) {
            attr.setBaseValue(stats.getMaxHealth());
        }

        // Clamped to the range [1, max], so syncing never kills the player or exceeds the cap. For
        // example, 0 becomes 1, and 45 with a max of 39 becomes 39.
        double hp = Math.max(1, Math.min(stats.getCurrentHealth(), stats.getMaxHealth()));
        stats.setCurrentHealth(hp);
        player.setHealth(hp);
    }

    /**
     * Pulls the Minecraft native health back into the RPG stats.
     */
    public void syncFromPlayer(Player player) {
        // Skips dead players so their zero health is not written into the RPG stats.
        if (player.isDead()) return;
        PlayerStats stats = plugin.getPlayerDataManager().getStats(player.getUniqueId());
        stats.setCurrentHealth(player.getHealth());
    }

    /**
     * Heals a player to full and syncs.
     */
    public void fullHeal(Player player) {
        PlayerStats stats = plugin.getPlayerDataManager().getStats(player.getUniqueId());
        // syncToPlayer then applies this value along with the max-health attribute.
        stats.setCurrentHealth(stats.getMaxHealth());
        syncToPlayer(player);
    }
}
