// Stand-in for the game server's API (not the real one): a plug-in the server holds.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
