// Stand-in for the game server's API (not the real one): whoever runs a command. As it stands, the console, which has every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }
    public boolean hasPermission(String permission) { return true; }

    /** Prints the message without its colour codes and keeps it, as a chat window shows it. */
    public void sendMessage(String message) {
        String shown = message.replaceAll("§.", "");
        messages.add(shown);
        System.out.println("[" + name + "] " + shown);
    }

    public List<String> getMessages() { return messages; }
}
