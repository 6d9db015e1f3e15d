/*
 * Plugin entry point that, on enable, passes three per-level config values to PlayerStats, builds
 * the managers and the API, then registers the player listener, the /nexus command and its tab
 * completer, starts the mana-regen and action-bar tasks, and hooks PlaceholderAPI when that plugin
 * is loaded. A static instance field and plain getters give other classes one shared set of
 * managers. On disable the two tasks are stopped before the player data manager is closed, and
 * fullReload re-reads the config and restarts the same two tasks.
 */
package talveto.talveTo;

import talveto.talveTo.api.TalveToAPI;
import talveto.talveTo.command.NexusCommand;
import talveto.talveTo.command.NexusTabCompleter;
import talveto.talveTo.hook.NexusPAPIExpansion;
import talveto.talveTo.listener.PlayerListener;
import talveto.talveTo.manager.ActionBarManager;
import talveto.talveTo.manager.ClassManager;
import talveto.talveTo.manager.HealthSyncManager;
import talveto.talveTo.manager.ManaRegenManager;
import talveto.talveTo.manager.PlayerDataManager;
import talveto.talveTo.manager.SkillManager;
import talveto.talveTo.model.PlayerStats;

import org.bukkit.plugin.java.JavaPlugin;

public final class TalveTo extends JavaPlugin {

    /**
     * Assigned first in onEnable and not cleared in onDisable; TalveToAPI.isAvailable treats any
     * non-null value as enabled.
     */
    private static TalveTo instance;

    private PlayerDataManager playerDataManager;
    private SkillManager skillManager;
    private ClassManager classManager;
    private ManaRegenManager manaRegenManager;
    private HealthSyncManager healthSyncManager;
    private ActionBarManager actionBarManager;

    private TalveToAPI api;

    @Override
    public void onEnable() {
        instance = this;

        // Copies the bundled config into the data folder only when no file exists there yet, so
        // the getConfig reads below see a file on first start.
        saveDefaultConfig();
        // The defaults 3, 2 and 5 apply when a key is missing; fullReload repeats this call so the
        // values follow an edited config.
        PlayerStats.loadConfig(
                getConfig().getInt("stat-points-per-level", 3),
                getConfig().getInt("hp-per-level", 2),
                getConfig().getInt("mana-per-level", 5)
        );

        // Managers are created before the listener that uses them
        playerDataManager = new PlayerDataManager(this);
        skillManager = new SkillManager(this);
        classManager = new ClassManager(this);
        manaRegenManager = new ManaRegenManager(this);
        healthSyncManager = new HealthSyncManager(this);
        actionBarManager = new ActionBarManager(this);

        // Constructing the API also registers it as a Bukkit service at Normal priority, so other
        // plugins can look it up from this point on.
        api = new TalveToAPI(this);

        // Listener once managers are ready
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // Command + tab completer
        getCommand("nexus").setExecutor(new NexusCommand(this));
        // getCommand returns null for a command not declared in the plugin description, so this
        // line and the one above both depend on nexus being declared there.
        getCommand("nexus").setTabCompleter(new NexusTabCompleter(this));

        // Start background tasks
        manaRegenManager.start();
        // fullReload stops and restarts exactly these two tasks; the other managers are created
        // once per enable.
        actionBarManager.start();

        // PlaceholderAPI: only registered if PAPI is present
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new NexusPAPIExpansion(this).register();
            getLogger().info("[TalveTo] PlaceholderAPI hooked! 14 placeholders registered.");
        } else {
            getLogger().info("[TalveTo] PlaceholderAPI not found — placeholders disabled.");
        }

        getLogger().info("TalveTo enabled! RPG framework ready.");
    }

    @Override
    public void onDisable() {
        // The null checks let onDisable run even when onEnable threw before a manager was
        // assigned; the tasks stop before the data manager is closed.
        if (actionBarManager != null) actionBarManager.stop();
        if (manaRegenManager != null) manaRegenManager.stop();
        if (playerDataManager != null) playerDataManager.close();
        getLogger().info("TalveTo disabled. All data saved.");
    }

    /** Reloads config and restarts all background tasks. */
    public void fullReload() {
        // reloadConfig drops the cached configuration and reads the file again, so the getInt
        // calls below pick up edited values.
        reloadConfig();
        PlayerStats.loadConfig(
                getConfig().getInt("stat-points-per-level", 3),
                getConfig().getInt("hp-per-level", 2),
                getConfig().getInt("mana-per-level", 5)
        );
        // Restart background tasks
        manaRegenManager.stop();
        // Each task is stopped before it is started again; unlike onDisable there are no null
        // checks, so this expects onEnable to have completed.
        manaRegenManager.start();
        actionBarManager.stop();
        actionBarManager.start();
    }

    // ─── Accessors ───────────────────────────────────────────

    public static TalveTo getInstance() { return instance; }

    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public SkillManager getSkillManager() { return skillManager; }
    public ClassManager getClassManager() { return classManager; }
    public ManaRegenManager getManaRegenManager() { return manaRegenManager; }
    public HealthSyncManager getHealthSyncManager() { return healthSyncManager; }
    public ActionBarManager getActionBarManager() { return actionBarManager; }
    public TalveToAPI getAPI() { return api; }
}
