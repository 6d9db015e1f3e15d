// Stand-in for the game server (not the real one): its console. Ticks 20 times a second and runs the lines typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class Console {

    private final Server server;
    private volatile boolean running = true;

    public Console(Server server) { this.server = server; }

    /** Arguments: the plug-in jars to load. The server's folder is the working directory. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        // Loads exactly the jars given as arguments, whereas the game server loads the jars in its
        // plugins folder.
        for (String jar : args) server.loadPlugin(new File(jar));
        Console console = new Console(server);
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String typed = line;
                    server.getScheduler().runTask(null, () -> console.handle(typed));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.getScheduler().runTask(null, () -> console.handle("stop"));
        });
        input.setDaemon(true);
        input.start();
        System.out.println("Ready. Type join <name>, quit <name>, op <name>, as <name> <command>, tab <name> <command>,"
                + " damage|heal <name> <amount>, kill|respawn <name>, papi <name> <text>, <command> (as the console), stop.");
        while (console.running) {
            server.getScheduler().tick();
            // A fixed 50 ms sleep after each tick lets slow ticks stretch the rate, whereas the
            // game server aims to hold 20 ticks a second.
            Thread.sleep(50);
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console line on the server thread. */
    public void handle(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(player(words[1]).getName());
                case "op" -> player(words[1]).setOp(true);
                case "as" -> server.dispatchCommand(player(words[1]), words[2]);
                case "tab" -> System.out.println(server.tabComplete(player(words[1]), words[2]));
                case "damage" -> player(words[1]).damage(Double.parseDouble(words[2]));
                case "heal" -> player(words[1]).heal(Double.parseDouble(words[2]));
                case "kill" -> player(words[1]).damage(player(words[1]).getHealth());
                case "respawn" -> player(words[1]).respawn();
                case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]).replaceAll("§.", ""));
                case "stop" -> running = false;
                case "" -> { }
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run \"" + line + "\": " + e);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }
}
