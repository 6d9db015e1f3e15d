// Stand-in for the game server's API (not the real one): how strongly a service provider is preferred.
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
