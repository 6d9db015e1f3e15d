package talveto.talveTo.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.RPGClass;

/**
 * ClassManager
 *
 * Holds all registered RPG classes. Three are built in;
 * more can be added via register(RPGClass).
 */
public class ClassManager {

    private final TalveTo plugin;
    /**
     * Keyed by getId() exactly as given. Registering an existing ID replaces the earlier class.
     */
    private final Map<String, RPGClass> classes = new HashMap<>();

    public ClassManager(TalveTo plugin) {
        this.plugin = plugin;
        // The constructor registers and logs the built-in classes, so the plugin logger must
        // already be usable.
        registerDefaults();
    }

    private void registerDefaults() {
        register(new RPGClass(
                "WARRIOR",
                "Warrior",
                1.4, 0.6, 1.3, 1.5,
                "A tough melee fighter with high HP and defense."
        ));

        register(new RPGClass(
                "MAGE",
                "Mage",
                0.8, 1.8, 1.2, 0.7,
                "A powerful spellcaster with huge mana reserves."
        ));

        register(new RPGClass(
                "ARCHER",
                "Archer",
                1.0, 1.0, 1.4, 0.9,
                "A swift ranged fighter with high attack power."
        ));
    }

    public void register(RPGClass rpgClass) {
        classes.put(rpgClass.getId(), rpgClass);
        plugin.getLogger().info("[TalveTo] Class registered: " + rpgClass.getId());
    }

    public RPGClass getClass(String id) {
        // The id must be non-null. Lookups are upper-cased, so only classes whose getId() is upper
        // case can be found.
        return classes.get(id.toUpperCase());
    }

    public Collection<RPGClass> getAllClasses() {
        return classes.values();
    }

    /**
     * Assigns a class to a player, recalculates their base stats
     * with the class multipliers applied.
     */
    public boolean assignClass(PlayerStats stats, String classId) {
        RPGClass rpgClass = getClass(classId);
        if (rpgClass == null) return false;

        // Base values scaled to player level
        int baseHp   = 20 + (stats.getLevel() - 1) * 2;
        // Worked example for a level 5 WARRIOR: HP 28 × 1.4 = 39.2, which becomes 39; mana 120 ×
        // 0.6 = 72; attack 9 × 1.3 = 11.7, which becomes 11; defense 9 × 1.5 = 13.5, which
        // becomes 13.
        int baseMana = 100 + (stats.getLevel() - 1) * 5;
        int baseAtk  = 5  + (stats.getLevel() - 1);
        int baseDef  = 5  + (stats.getLevel() - 1);

        // The int casts truncate rather than round.
        stats.setMaxHealth((int)(baseHp * rpgClass.getHealthMult()));
        stats.setMaxMana((int)(baseMana * rpgClass.getManaMult()));
        stats.setAttackPower((int)(baseAtk * rpgClass.getAttackMult()));
        stats.setDefense((int)(baseDef * rpgClass.getDefenseMult()));
        // Switching class refills health and mana to the new maximums.
        stats.setCurrentHealth(stats.getMaxHealth());
        stats.setCurrentMana(stats.getMaxMana());
        // Stores the canonical upper-case ID, not the caller's spelling.
        stats.setPlayerClass(rpgClass.getId());

        return true;
    }
}
