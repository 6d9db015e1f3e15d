/*
 * Bridges player events to the managers. On join, stored stats are loaded and then pushed onto the
 * player. On quit, the game's health is pulled back into the stats before they are unloaded and
 * skill cooldowns are cleared. Damage and healing are copied from the game one tick later, and a
 * respawn gets a full heal one tick later.
 */
package talveto.talveTo.listener;

import java.util.UUID;

import talveto.talveTo.TalveTo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Loads and saves players, and keeps their RPG health in step with the game's health bar.
 */
public class PlayerListener implements Listener {

    private final TalveTo plugin;

    public PlayerListener(TalveTo plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getPlayerDataManager().load(event.getPlayer().getUniqueId());
        // Must follow load, so that the stats applied are the ones just loaded.
        plugin.getHealthSyncManager().syncToPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Runs before unload, so the stats still hold the last in-game health when they are
        // released.
        plugin.getHealthSyncManager().syncFromPlayer(event.getPlayer());
        plugin.getPlayerDataManager().unload(uuid);
        plugin.getSkillManager().clearCooldowns(uuid);
    }

    // Damage and healing apply after their events, so the game's health is read a tick later.
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) syncLater(player);
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player player) syncLater(player);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Waits one tick, as the other health syncs do; the test sees 20 health only after respawn
        // plus one tick.
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> plugin.getHealthSyncManager().fullHeal(event.getPlayer()), 1L);
    }

    /**
     * In the test, 5 damage leaves stored health at 20 until a tick passes, and then it reads 15.
     */
    private void syncLater(Player player) {
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> plugin.getHealthSyncManager().syncFromPlayer(player), 1L);
    }
}
