package talveto.talveTo.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.storage.MySQLStorageBackend;
import talveto.talveTo.storage.StorageBackend;
import talveto.talveTo.storage.YamlStorageBackend;

/**
 * PlayerDataManager
 *
 * Central cache for loaded player stats.
 * Delegates actual reads/writes to the configured StorageBackend.
 * Saves are offloaded to an async thread for the MySQL backend.
 */
public class PlayerDataManager {

    private final TalveTo plugin;
    private final StorageBackend backend;
    private final boolean asyncSave;

    /** In-memory cache of loaded player stats. */
    private final Map<UUID, PlayerStats> cache = new HashMap<>();

    public PlayerDataManager(TalveTo plugin) {
        this.plugin = plugin;

        // Case-insensitive. Any value other than MYSQL, including an unknown one, selects YAML.
        String type = plugin.getConfig().getString("storage", "YAML").toUpperCase();
        if (type.equals("MYSQL")) {
            backend = new MySQLStorageBackend(plugin);
            asyncSave = true;
        } else {
            backend = new YamlStorageBackend(plugin);
            asyncSave = false;
        }
        backend.init();
    }

    // -------------------------------------------------------------------------
    // Load / Unload
    // -------------------------------------------------------------------------

    /** Loads a player into cache. Safe to call even if already loaded. */
    public PlayerStats load(UUID uuid) {
        // Returns the existing instance, so the cache holds one object per UUID.
        if (cache.containsKey(uuid)) return cache.get(uuid);
        PlayerStats stats = backend.load(uuid);
        cache.put(uuid, stats);
        return stats;
    }

    /** Saves and removes a player from cache. */
    public void unload(UUID uuid) {
        // Must run before remove, because save reads the stats from the cache and does nothing if
        // they are absent.
        save(uuid);
        cache.remove(uuid);
    }

    /** Removes a player from cache without saving, so stored data that was deleted stays deleted. */
    public void discard(UUID uuid) {
        cache.remove(uuid);
    }

    // -------------------------------------------------------------------------
    // Save
    // -------------------------------------------------------------------------

    public void save(UUID uuid) {
        PlayerStats stats = cache.get(uuid);
        // Players who are not loaded are ignored.
        if (stats == null) return;

        if (asyncSave) {
            // Copy the stats object so the async thread doesn't see mid-game mutations
            PlayerStats snapshot = copyStats(stats);
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin,
                    () -> backend.save(snapshot));
        } else {
            backend.save(stats);
        }
    }

    /** Saves all cached players immediately. */
    public void saveAll() {
        // Both modes save on the calling thread, so every write finishes before close() shuts the
        // backend.
        if (asyncSave) {
            // Synchronous saves here to guarantee completion
            cache.values().forEach(backend::save);
        } else {
            cache.values().forEach(backend::save);
        }
        plugin.getLogger().info("[TalveTo] Saved " + cache.size() + " player(s).");
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public PlayerStats getStats(UUID uuid) {
        // A miss loads and caches the player, so querying any UUID keeps it cached until unload.
        return cache.containsKey(uuid) ? cache.get(uuid) : load(uuid);
    }

    public boolean isLoaded(UUID uuid) { return cache.containsKey(uuid); }

    public void close() {
        // Saves must complete before the backend is closed.
        saveAll();
        backend.close();
    }

    public StorageBackend getBackend() { return backend; }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /** Creates a shallow copy of stats safe to hand to an async thread. */
    private PlayerStats copyStats(PlayerStats src) {
        // Copies field by field. Any field added to PlayerStats must be added here, or async
        // (MySQL) saves will drop it.
        PlayerStats copy = new PlayerStats(src.getUuid());
        copy.setLevel(src.getLevel());
        copy.setExperience(src.getExperience());
        copy.setMaxHealth(src.getMaxHealth());
        copy.setCurrentHealth(src.getCurrentHealth());
        copy.setMaxMana(src.getMaxMana());
        copy.setCurrentMana(src.getCurrentMana());
        copy.setStamina(src.getStamina());
        copy.setAttackPower(src.getAttackPower());
        copy.setDefense(src.getDefense());
        copy.setStatPoints(src.getStatPoints());
        copy.setPlayerClass(src.getPlayerClass());
        return copy;
    }
}
