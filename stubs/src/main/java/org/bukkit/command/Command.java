// Stand-in for the game server's API (not the real one): a command from plugin.yml, handed to its executor and tab completer.
package org.bukkit.command;

import java.util.List;

public class Command {

    private final String name;
    private CommandExecutor executor;
    private TabCompleter completer;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
