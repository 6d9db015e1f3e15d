/*
 * Keeps each player's stats in their own YAML file, named by UUID, under a players folder in the
 * plugin's data folder. init must run first, because it sets the folder that fileFor resolves
 * every path against. load reads a file into a fresh PlayerStats, save rewrites the whole file
 * from the current stats, and delete removes it. Unlike the MySQL backend, no failed read blocks
 * later saves.
 */
package talveto.talveTo.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores PlayerStats in per-player YAML files in the "players" folder of the plugin's data folder.
 * File name = player UUID + ".yml"
 */
public class YamlStorageBackend implements StorageBackend {

    private final TalveTo plugin;
    private File playersDir;

    public YamlStorageBackend(TalveTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init() {
        playersDir = new File(plugin.getDataFolder(), "players");
        // mkdirs also creates any missing parent folders.
        if (!playersDir.exists()) playersDir.mkdirs();
        plugin.getLogger().info("[TalveTo] Using YAML storage backend.");
    }

    @Override
    public void close() { /* Nothing to close for YAML */ }

    @Override
    public PlayerStats load(UUID uuid) {
        PlayerStats stats = new PlayerStats(uuid);
        File file = fileFor(uuid);
        // The file only exists once the player has been saved, so its absence is treated as a new
        // player.
        if (!file.exists()) return stats; // New player — return defaults

        // Each key missing from the file falls back to its listed default. For example, a file
        // holding only level: 7 loads level 7 with max health 20 and class NONE.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        stats.setLevel(cfg.getInt("level", 1));
        stats.setExperience(cfg.getLong("experience", 0));
        stats.setMaxHealth(cfg.getInt("maxHealth", 20));
        stats.setCurrentHealth(cfg.getDouble("currentHealth", 20));
        stats.setMaxMana(cfg.getInt("maxMana", 100));
        stats.setCurrentMana(cfg.getInt("currentMana", 100));
        stats.setStamina(cfg.getInt("stamina", 100));
        stats.setAttackPower(cfg.getInt("attackPower", 5));
        stats.setDefense(cfg.getInt("defense", 0));
        stats.setStatPoints(cfg.getInt("statPoints", 0));
        stats.setPlayerClass(cfg.getString("class", "NONE"));
        return stats;
    }

    @Override
    public void save(PlayerStats stats) {
        // A new, empty configuration is written out, so the file is replaced wholesale. Keys other
        // than these eleven do not survive a save.
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.set("level",         stats.getLevel());
        cfg.set("experience",    stats.getExperience());
        cfg.set("maxHealth",     stats.getMaxHealth());
        cfg.set("currentHealth", stats.getCurrentHealth());
        cfg.set("maxMana",       stats.getMaxMana());
        cfg.set("currentMana",   stats.getCurrentMana());
        cfg.set("stamina",       stats.getStamina());
        cfg.set("attackPower",   stats.getAttackPower());
        cfg.set("defense",       stats.getDefense());
        cfg.set("statPoints",    stats.getStatPoints());
        cfg.set("class",         stats.getPlayerClass());

        try {
            // On an IOException the earlier file, if any, is left for the next load, and the error
            // is only logged.
            cfg.save(fileFor(stats.getUuid()));
        } catch (IOException e) {
            plugin.getLogger().warning("[TalveTo] Could not save YAML for "
                    + stats.getUuid() + ": " + e.getMessage());
        }
    }

    @Override
    public void delete(UUID uuid) {
        File file = fileFor(uuid);
        // A missing file is left alone, so deleting an unknown player does nothing.
        if (file.exists()) file.delete();
    }

    private File fileFor(UUID uuid) {
        // Both load and save resolve paths here, so the same UUID always maps to the same file.
        return new File(playersDir, uuid.toString() + ".yml");
    }
}
