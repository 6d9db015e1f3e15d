package talveto.talveTo.hook;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.RPGClass;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion for TalveTo.
 *
 * Available placeholders:
 *
 * %nexuscore_level%          — current level
 * %nexuscore_xp%             — current XP
 * %nexuscore_xp_next%        — XP needed for next level
 * %nexuscore_xp_percent%     — XP as % toward next level
 * %nexuscore_class%          — class ID (e.g. WARRIOR)
 * %nexuscore_class_name%     — class display name
 * %nexuscore_hp%             — current health
 * %nexuscore_hp_max%         — max health
 * %nexuscore_mana%           — current mana
 * %nexuscore_mana_max%       — max mana
 * %nexuscore_attack%         — attack power
 * %nexuscore_defense%        — defense
 * %nexuscore_stamina%        — stamina
 * %nexuscore_stat_points%    — unspent stat points
 */
public class NexusPAPIExpansion extends PlaceholderExpansion {

    private final TalveTo plugin;

    public NexusPAPIExpansion(TalveTo plugin) {
        this.plugin = plugin;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "talveto";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @NotNull
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() { return true; }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // Offline or console requests have no stats to read, so they render as an empty string.
        if (player == null) return "";

        // getStats loads from the storage backend and caches the player if they are not already
        // loaded.
        PlayerStats s = plugin.getPlayerDataManager().getStats(player.getUniqueId());

        // Identifiers match exactly and are case-sensitive, so "Level" falls through to the
        // default.
        switch (identifier) {
            case "level":        return String.valueOf(s.getLevel());
            case "xp":           return String.valueOf(s.getExperience());
            case "xp_next":      return String.valueOf(s.getXpForNextLevel());
            case "xp_percent":
                // Multiplying by 100.0 forces floating-point division before truncation. For
                // example, 150 XP toward 400 gives 37.5, shown as 37.
                int pct = (int)((s.getExperience() * 100.0) / s.getXpForNextLevel());
                return String.valueOf(pct);
            case "class":        return s.getPlayerClass();
            case "class_name":
                RPGClass cls = plugin.getClassManager().getClass(s.getPlayerClass());
                // Falls back to the raw class ID when that class is not registered.
                return cls != null ? cls.getDisplayName() : s.getPlayerClass();
            // Health is a double and is truncated for display, so 19.7 shows as 19.
            case "hp":           return String.valueOf((int) s.getCurrentHealth());
            case "hp_max":       return String.valueOf(s.getMaxHealth());
            case "mana":         return String.valueOf(s.getCurrentMana());
            case "mana_max":     return String.valueOf(s.getMaxMana());
            case "attack":       return String.valueOf(s.getAttackPower());
            case "defense":      return String.valueOf(s.getDefense());
            case "stamina":      return String.valueOf(s.getStamina());
            case "stat_points":  return String.valueOf(s.getStatPoints());
            // Returning null tells PlaceholderAPI the placeholder is not handled, so it is left as
            // written.
            default:             return null; // Not handled
        }
    }
}
