/*
 * Suggests completions for the nexus command: the first argument comes from the fixed sub-command
 * list, and the second or third from stat names, class ids or online player names, depending on
 * the sub-command already typed. Whichever list applies is filtered by the word being typed,
 * ignoring case.
 */
package talveto.talveTo.command;

import java.util.List;
import java.util.stream.Stream;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.RPGClass;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class NexusTabCompleter implements TabCompleter {

    private static final List<String> SUB_COMMANDS =
            List.of("stats", "spend", "setclass", "givexp", "reset", "classes", "skills", "reload");
    private static final List<String> STATS = List.of("hp", "mana", "attack", "defense", "stamina");

    private final TalveTo plugin;

    public NexusTabCompleter(TalveTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // sub is only consulted once a second or third argument exists; with one argument it is
        // the partly typed sub-command itself.
        String sub = args[0].toLowerCase();
        Stream<String> options;
        if (args.length == 1) {
            options = SUB_COMMANDS.stream();
        } else if (args.length == 2 && sub.equals("spend")) {
            options = STATS.stream();
        } else if (args.length == 2 && sub.equals("setclass")) {
            // Ids are offered as stored (the test gets "MAGE" for "m"), because case is ignored
            // only in the comparison below.
            options = plugin.getClassManager().getAllClasses().stream().map(RPGClass::getId);
        } else if ((args.length == 2 && (sub.equals("stats") || sub.equals("reset")))
                || (args.length == 3 && (sub.equals("setclass") || sub.equals("givexp")))) {
            // setclass and givexp take the player third, after the class or amount; stats and
            // reset take it second.
            options = Bukkit.getOnlinePlayers().stream().map(Player::getName);
        } else {
            return List.of();
        }
        // Only the last argument filters, so "givexp 10 st" matches Steve: both sides are
        // lowercased first.
        String typed = args[args.length - 1].toLowerCase();
        return options.filter(option -> option.toLowerCase().startsWith(typed)).toList();
    }
}
