package talveto.talveTo.api;

import java.util.Collection;

import talveto.talveTo.TalveTo;
import talveto.talveTo.api.event.NexusClassChangeEvent;
import talveto.talveTo.api.event.NexusLevelUpEvent;
import talveto.talveTo.manager.ClassManager;
import talveto.talveTo.manager.HealthSyncManager;
import talveto.talveTo.manager.ManaRegenManager;
import talveto.talveTo.manager.PlayerDataManager;
import talveto.talveTo.manager.SkillManager;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.RPGClass;
import talveto.talveTo.model.Skill;
import talveto.talveTo.util.ChatUtil;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;

/**
 * Public API for TalveTo. Access via Bukkit's ServicesManager:
 *
 * <pre>
 * RegisteredServiceProvider<TalveToAPI> rsp =
 *     getServer().getServicesManager().getRegistration(TalveToAPI.class);
 * if (rsp == null) return;
 * TalveToAPI api = rsp.getProvider();
 * </pre>
 *
 * Or call TalveToAPI.isAvailable() to check, then use TalveTo.getInstance().getAPI().
 */
public class TalveToAPI {

    private final TalveTo plugin;

    public TalveToAPI(TalveTo plugin) {
        this.plugin = plugin;
        // Register as a Bukkit service so other plugins can find us
        plugin.getServer().getServicesManager().register(
                TalveToAPI.class, this, plugin, ServicePriority.Normal);
    }

    // ─── Player Data ─────────────────────────────────────────

    /** Get the RPG stats for a player. */
    public PlayerStats getStats(Player player) {
        return plugin.getPlayerDataManager().getStats(player.getUniqueId());
    }

    /** Save a player's data immediately. */
    public void saveStats(Player player) {
        plugin.getPlayerDataManager().save(player.getUniqueId());
    }

    // ─── Experience & Leveling ───────────────────────────────

    /**
     * Give experience to a player. Fires {@link NexusLevelUpEvent} when levels are gained.
     *
     * @return number of levels gained (0 if no level-up occurred)
     */
    public int giveExperience(Player player, long amount) {
        PlayerStats stats = getStats(player);
        int gained = stats.addExperience(amount);
        if (gained > 0) {
            ChatUtil.send(player, "&eLevel up! You are now level &b" + stats.getLevel()
                    + "&e. &b+" + stats.getStatPoints() + " &estat points available.");
            // Fire level-up event only when levels were gained
            plugin.getServer().getPluginManager().callEvent(
                    new NexusLevelUpEvent(player, stats, stats.getLevel() - gained, stats.getLevel()));
        }
        return gained;
    }

    // ─── Skills ──────────────────────────────────────────────

    /** Register a custom skill. */
    public void registerSkill(Skill skill) {
        plugin.getSkillManager().registerSkill(skill);
    }

    /** Activate a skill for a player. */
    public SkillManager.ActivationResult activateSkill(Player player, String skillId) {
        return plugin.getSkillManager().activateSkill(player, skillId);
    }

    /** All registered skills. */
    public Collection<Skill> getAllSkills() {
        return plugin.getSkillManager().getAllSkills();
    }

    // ─── Classes ─────────────────────────────────────────────

    /** Register a custom RPG class. */
    public void registerClass(RPGClass rpgClass) {
        plugin.getClassManager().register(rpgClass);
    }

    /**
     * Assign a class to a player. Fires {@link NexusClassChangeEvent} on success.
     *
     * @return true if the class was found and assigned
     */
    public boolean assignClass(Player player, String classId) {
        PlayerStats stats = getStats(player);
        boolean result = plugin.getClassManager().assignClass(stats, classId);
        if (result) {
            plugin.getServer().getPluginManager().callEvent(
                    new NexusClassChangeEvent(player, stats, classId));
        }
        return result;
    }

    /** All registered classes. */
    public Collection<RPGClass> getAllClasses() {
        return plugin.getClassManager().getAllClasses();
    }

    // ─── Plugin State ────────────────────────────────────────

    /** Returns true if TalveTo has been enabled. */
    public static boolean isAvailable() {
        return TalveTo.getInstance() != null;
    }

    // ─── Direct Manager Access ───────────────────────────────

    public PlayerDataManager getPlayerDataManager() { return plugin.getPlayerDataManager(); }
    public SkillManager getSkillManager() { return plugin.getSkillManager(); }
    public ClassManager getClassManager() { return plugin.getClassManager(); }
    public ManaRegenManager getManaRegenManager() { return plugin.getManaRegenManager(); }
    public HealthSyncManager getHealthSyncManager() { return plugin.getHealthSyncManager(); }
}
