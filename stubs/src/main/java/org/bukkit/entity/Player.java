// Stand-in for the game server's API (not the real one): a player on this server, with health, a max-health attribute and op status.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Player extends CommandSender implements Entity {

    private final UUID uuid;
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private double health = 20;
    private boolean op;
    private String actionBar;

    public Player(String name) {
        super(name);
        // The UUID an offline-mode server gives a name, so it is the same on every join.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** Every permission defaults to ops only. */
    @Override
    public boolean hasPermission(String permission) { return op; }

    /** Printed when it changes, as the bar stays on screen. */
    public void sendActionBar(String text) {
        if (!text.equals(actionBar)) System.out.println("[" + getName() + " action bar] " + text.replaceAll("§.", ""));
        actionBar = text;
    }

    public String getActionBar() { return actionBar; }

    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", but was " + health);
        }
        this.health = health;
    }

    public boolean isDead() { return health <= 0; }

    /** The event fires before the damage applies. */
    public void damage(double amount) {
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this));
        setHealth(Math.max(0, health - amount));
    }

    public void heal(double amount) {
        Bukkit.getPluginManager().callEvent(new EntityRegainHealthEvent(this));
        setHealth(Math.min(maxHealth.getValue(), health + amount));
    }

    public void respawn() {
        health = maxHealth.getValue();
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this));
    }
}
