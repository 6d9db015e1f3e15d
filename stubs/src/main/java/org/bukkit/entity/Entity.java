// Stand-in for the game server's API (not the real one): a being in the world.
package org.bukkit.entity;

public interface Entity {}
