// Stand-in for the game server's API (not the real one): the type events name for their handlers; the PluginManager keeps them.
package org.bukkit.event;

public class HandlerList {}
