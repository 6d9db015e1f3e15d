/*
 * Keeps a registry of skills keyed by upper-cased ID, plus each player's cooldown end times in
 * milliseconds. activateSkill checks, in order, that the skill exists, is not passive, is off
 * cooldown and that its mana can be paid, then starts the cooldown before running the skill.
 * triggerPassives runs every passive skill. Cooldowns live only in memory and are dropped per
 * player with clearCooldowns.
 */
package talveto.talveTo.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.Skill;

import org.bukkit.entity.Player;

public class SkillManager {

    private final TalveTo plugin;
    private final Map<String, Skill> skills = new HashMap<>();
    /**
     * Maps a player UUID to a map from upper-cased skill ID to the epoch-millisecond time its
     * cooldown ends; expired entries stay until overwritten or cleared.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public enum ActivationResult { SUCCESS, UNKNOWN_SKILL, NOT_ENOUGH_MANA, ON_COOLDOWN, IS_PASSIVE }

    public SkillManager(TalveTo plugin) {
        this.plugin = plugin;
    }

    public void registerSkill(Skill skill) {
        skills.put(skill.getId().toUpperCase(), skill);
        plugin.getLogger().info("[TalveTo] Skill registered: " + skill.getId());
    }

    public void unregisterSkill(String id) {
        skills.remove(id.toUpperCase());
    }

    public Skill getSkill(String id) {
        return skills.get(id.toUpperCase());
    }

    public Collection<Skill> getAllSkills() { return skills.values(); }

    public ActivationResult activateSkill(Player player, String skillId) {
        Skill skill = getSkill(skillId);
        if (skill == null)           return ActivationResult.UNKNOWN_SKILL;
        if (skill.isPassive())       return ActivationResult.IS_PASSIVE;

        PlayerStats stats = plugin.getPlayerDataManager().getStats(player.getUniqueId());
        // The cooldown is checked before mana, so a skill that is on cooldown returns early and
        // never spends mana.
        if (isOnCooldown(player.getUniqueId(), skillId)) return ActivationResult.ON_COOLDOWN;
        if (!stats.consumeMana(skill.getManaCost()))     return ActivationResult.NOT_ENOUGH_MANA;

        // The cooldown is set before execute, so it stays in place even if the skill's own code
        // fails.
        setCooldown(player.getUniqueId(), skillId, skill.getCooldownSeconds());
        skill.execute(player, stats);
        return ActivationResult.SUCCESS;
    }

    public void triggerPassives(Player player) {
        PlayerStats stats = plugin.getPlayerDataManager().getStats(player.getUniqueId());
        for (Skill skill : skills.values()) {
            if (skill.isPassive()) skill.execute(player, stats);
        }
    }

    public boolean isOnCooldown(UUID uuid, String skillId) {
        Map<String, Long> map = cooldowns.get(uuid);
        if (map == null) return false;
        Long end = map.get(skillId.toUpperCase());
        // The end time is exclusive: at exactly the stored time, the skill is usable again.
        return end != null && System.currentTimeMillis() < end;
    }

    public long getRemainingCooldown(UUID uuid, String skillId) {
        Map<String, Long> map = cooldowns.get(uuid);
        if (map == null) return 0;
        Long end = map.get(skillId.toUpperCase());
        if (end == null) return 0;
        return Math.max(0, end - System.currentTimeMillis());
    }

    public void setCooldown(UUID uuid, String skillId, int seconds) {
        // A 30-second cooldown set at time T stores T + 30000; the long literal makes seconds *
        // 1000 compute in long, so it cannot overflow int.
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>())
                 .put(skillId.toUpperCase(), System.currentTimeMillis() + seconds * 1000L);
    }

    public void clearCooldowns(UUID uuid) {
        cooldowns.remove(uuid);
    }
}
