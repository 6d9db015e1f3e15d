package talveto.talveTo.model;

import org.bukkit.entity.Player;

/**
 * Contract that every skill in TalveTo must implement.
 *
 * Skills cost mana, have a cooldown, and perform an effect when executed.
 */
public interface Skill {

    /** Unique internal ID. */
    String getId();

    /** Display name of the skill. */
    String getDisplayName();

    /** Short description of the skill. */
    String getDescription();

    /** Mana cost required to activate the skill. */
    int getManaCost();

    /** Cooldown in seconds after activation. */
    int getCooldownSeconds();

    /**
     * Execute the skill's effect.
     *
     * @param player The player who activated the skill.
     * @param stats  The player's current RPG stats.
     */
    void execute(Player player, PlayerStats stats);

    /**
     * Whether this skill is passive rather than active.
     * Default: false (active only).
     */
    default boolean isPassive() { return false; }
}
