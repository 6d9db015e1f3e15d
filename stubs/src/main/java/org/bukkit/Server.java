// Stand-in for the game server (not the real one): loads plug-ins and holds players, commands, events, services and the scheduler.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    /** Online players by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** A server whose plug-ins keep their data in root/plugins. PlaceholderAPI is always there. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
        pluginManager.addPlugin(new PlaceholderAPI());
    }

    /** Loads a plug-in jar (or a folder of classes) by its plugin.yml and enables it. */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        pluginManager.addPlugin(plugin);
        // onEnable runs right after loading here, while Bukkit calls onLoad first and enables
        // plug-ins only once all are loaded.
        plugin.onEnable();
        return plugin;
    }

    /** Lets async tasks finish, then disables every plug-in. */
    public void stop() throws InterruptedException {
        scheduler.shutdown();
        // Plug-ins are disabled in load order here, while Bukkit's plugin manager disables them in
        // reverse order.
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.onDisable();
        }
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    /**
     * Only an exact name matches in this stub, ignoring case, while Bukkit's getPlayer also
     * accepts the start of an online player's name.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public Player join(String name) {
        Player player = new Player(name);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = getPlayer(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(name.toLowerCase());
    }

    /** Runs a command line such as "nexus stats Steve" as the sender. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line; "nexus " completes the first argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = findCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Only plugin.yml command names are found here, while Bukkit's command map also finds aliases
     * and labels prefixed with the plug-in name.
     */
    private Command findCommand(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin && javaPlugin.getCommand(name.toLowerCase()) != null) {
                return javaPlugin.getCommand(name.toLowerCase());
            }
        }
        return null;
    }
}
