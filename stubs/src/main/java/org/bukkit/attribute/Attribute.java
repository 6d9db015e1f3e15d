// Stand-in for the game server's API (not the real one): the player attributes in use.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
