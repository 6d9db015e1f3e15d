// Stand-in for the game server's API (not the real one): one attribute of a player, with no modifiers.
package org.bukkit.attribute;

public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
