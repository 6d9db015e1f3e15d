package talveto.talveTo.model;

import java.util.UUID;

/**
 * RPG stats of one player. New players start at level 1 with 20 HP, 100 mana, 100 stamina,
 * 5 attack, 0 defense, no stat points and class NONE.
 */
public class PlayerStats {

    private static int statPointsPerLevel = 3;
    private static int hpPerLevel = 2;
    private static int manaPerLevel = 5;

    private final UUID uuid;
    private int level = 1;
    private long experience = 0;
    private int maxHealth = 20;
    private double currentHealth = 20;
    private int maxMana = 100;
    private int currentMana = 100;
    private int stamina = 100;
    private int attackPower = 5;
    private int defense = 0;
    private int statPoints = 0;
    private String playerClass = "NONE";

    public PlayerStats(UUID uuid) {
        this.uuid = uuid;
    }

    /** Sets the growth per level from config. */
    public static void loadConfig(int statPoints, int hp, int mana) {
        statPointsPerLevel = statPoints;
        hpPerLevel = hp;
        manaPerLevel = mana;
    }

    /** XP needed to go from the current level to the next. */
    public long getXpForNextLevel() {
        return level * 100L;
    }

    /**
     * Adds XP; leftover XP carries over into the next level.
     *
     * @return number of levels gained
     */
    public int addExperience(long amount) {
        experience += amount;
        int gained = 0;
        while (experience >= getXpForNextLevel()) {
            experience -= getXpForNextLevel();
            level++;
            gained++;
            statPoints += statPointsPerLevel;
            maxHealth += hpPerLevel;
            maxMana += manaPerLevel;
        }
        return gained;
    }

    /** Spends mana if the player has enough; otherwise spends nothing. */
    public boolean consumeMana(int cost) {
        if (currentMana < cost) return false;
        currentMana -= cost;
        return true;
    }

    public UUID getUuid() { return uuid; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public long getExperience() { return experience; }
    public void setExperience(long experience) { this.experience = experience; }
    public int getMaxHealth() { return maxHealth; }
    public void setMaxHealth(int maxHealth) { this.maxHealth = maxHealth; }
    public double getCurrentHealth() { return currentHealth; }
    public void setCurrentHealth(double currentHealth) { this.currentHealth = currentHealth; }
    public int getMaxMana() { return maxMana; }
    public void setMaxMana(int maxMana) { this.maxMana = maxMana; }
    public int getCurrentMana() { return currentMana; }
    public void setCurrentMana(int currentMana) { this.currentMana = currentMana; }
    public int getStamina() { return stamina; }
    public void setStamina(int stamina) { this.stamina = stamina; }
    public int getAttackPower() { return attackPower; }
    public void setAttackPower(int attackPower) { this.attackPower = attackPower; }
    public int getDefense() { return defense; }
    public void setDefense(int defense) { this.defense = defense; }
    public int getStatPoints() { return statPoints; }
    public void setStatPoints(int statPoints) { this.statPoints = statPoints; }
    public String getPlayerClass() { return playerClass; }
    public void setPlayerClass(String playerClass) { this.playerClass = playerClass; }
}
