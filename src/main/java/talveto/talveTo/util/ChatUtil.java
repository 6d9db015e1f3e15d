package talveto.talveTo.util;

import org.bukkit.entity.Player;

public final class ChatUtil {

    private ChatUtil() {}

    /** Turns '&' colour and format codes into the game's '§' codes. */
    public static String color(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    public static void send(Player player, String text) {
        player.sendMessage(color(text));
    }

    /** A bar of length symbols, the filled share in fullColor and the rest in emptyColor. */
    public static String progressBar(int current, int max, int length, char full, char empty,
                                     String fullColor, String emptyColor) {
        int filled = max <= 0 ? 0 : Math.max(0, Math.min(length, current * length / max));
        return fullColor + String.valueOf(full).repeat(filled)
                + emptyColor + String.valueOf(empty).repeat(length - filled);
    }
}
