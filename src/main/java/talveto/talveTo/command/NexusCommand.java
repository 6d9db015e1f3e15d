/*
 * Handles every /nexus subcommand by switching on the lowercased first argument: viewing stats,
 * spending stat points, setting a class, granting XP, resetting data, listing classes and skills,
 * and reloading. Branches read or change the PlayerStats held by the player data manager, and push
 * health changes to the live player through the health sync manager. Class and XP changes go
 * through the plugin API so that its events fire. resolveTarget picks an optional player-name
 * argument or falls back to the sender. onCommand returns true on every path, so Bukkit never
 * prints the usage text from the plugin description.
 */
package talveto.talveTo.command;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.RPGClass;
import talveto.talveTo.model.Skill;
import talveto.talveTo.util.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NexusCommand implements CommandExecutor {

    private final TalveTo plugin;

    public NexusCommand(TalveTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /nexus shows the help list instead of an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand and the spend stat name are lowercased; class ids and player names
        // are passed on as typed.
        switch (args[0].toLowerCase()) {

            // ── /nexus stats [player] ─────────────────────────────────────
            case "stats" -> {
                // With minArgs 2, /nexus stats name targets that player and /nexus stats alone
                // targets the sender; this branch has no permission check, so any sender can view
                // any online player.
                Player target = resolveTarget(sender, args, 2);
                if (target == null) return true;

                PlayerStats s = plugin.getPlayerDataManager().getStats(target.getUniqueId());
                sender.sendMessage(ChatUtil.color("&6=== &eTalveTo Stats: &b" + target.getName() + " &6==="));
                sender.sendMessage(ChatUtil.color("&eLevel: &b" + s.getLevel()
                        + " &7(" + s.getExperience() + "/" + s.getXpForNextLevel() + " XP)"));
                sender.sendMessage(ChatUtil.color("&eClass: &b" + s.getPlayerClass()));
                // Current health is cast to int for display, which truncates, so 17.5 shows as 17.
                sender.sendMessage(ChatUtil.color("&eHP: &b" + (int)s.getCurrentHealth() + "/" + s.getMaxHealth()));
                sender.sendMessage(ChatUtil.color("&eMana: &b" + s.getCurrentMana() + "/" + s.getMaxMana()));
                sender.sendMessage(ChatUtil.color("&eAttack: &b" + s.getAttackPower()
                        + " &e| Defense: &b" + s.getDefense()
                        + " &e| Stamina: &b" + s.getStamina()));
                sender.sendMessage(ChatUtil.color("&eUnspent Stat Points: &b" + s.getStatPoints()
                        + (s.getStatPoints() > 0 ? " &7— use &e/nexus spend <stat>" : "")));
            }

            // ── /nexus spend <stat> ───────────────────────────────────────
            case "spend" -> {
                // Consoles are refused because the points spent belong to the sender.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(ChatUtil.color("&cOnly players can spend stat points."));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ChatUtil.color("&cUsage: &e/nexus spend <hp|mana|attack|defense|stamina>"));
                    return true;
                }

                PlayerStats s = plugin.getPlayerDataManager().getStats(player.getUniqueId());
                // Checked before the stat name is read, so a player with zero points gets this
                // message even for an unknown stat.
                if (s.getStatPoints() <= 0) {
                    sender.sendMessage(ChatUtil.color("&cYou have no unspent stat points!"));
                    return true;
                }

                // Each valid branch costs exactly one point, and the guard above keeps the total
                // from going below zero; gains per point are fixed here (2 HP, 10 mana, 1 attack,
                // 1 defense, 5 stamina) and are not read from config. An unknown stat falls to
                // default and spends nothing.
                switch (args[1].toLowerCase()) {
                    case "hp" -> {
                        // Current health rises together with the maximum so the gain is usable at
                        // once, for example 18/20 becomes 20/22, and the sync call then pushes the
                        // new values to the live player.
                        s.setMaxHealth(s.getMaxHealth() + 2);
                        s.setCurrentHealth(s.getCurrentHealth() + 2.0);
                        s.setStatPoints(s.getStatPoints() - 1);
                        plugin.getHealthSyncManager().syncToPlayer(player);
                        sender.sendMessage(ChatUtil.color("&a+2 Max HP &7(now &b" + s.getMaxHealth() + "&7) — &e" + s.getStatPoints() + " points left."));
                    }
                    case "mana" -> {
                        // Only the maximum changes here; current mana stays where it was.
                        s.setMaxMana(s.getMaxMana() + 10);
                        s.setStatPoints(s.getStatPoints() - 1);
                        sender.sendMessage(ChatUtil.color("&a+10 Max Mana &7(now &b" + s.getMaxMana() + "&7) — &e" + s.getStatPoints() + " points left."));
                    }
                    case "attack" -> {
                        s.setAttackPower(s.getAttackPower() + 1);
                        s.setStatPoints(s.getStatPoints() - 1);
                        sender.sendMessage(ChatUtil.color("&a+1 Attack Power &7(now &b" + s.getAttackPower() + "&7) — &e" + s.getStatPoints() + " points left."));
                    }
                    case "defense" -> {
                        s.setDefense(s.getDefense() + 1);
                        s.setStatPoints(s.getStatPoints() - 1);
                        sender.sendMessage(ChatUtil.color("&a+1 Defense &7(now &b" + s.getDefense() + "&7) — &e" + s.getStatPoints() + " points left."));
                    }
                    case "stamina" -> {
                        s.setStamina(s.getStamina() + 5);
                        s.setStatPoints(s.getStatPoints() - 1);
                        sender.sendMessage(ChatUtil.color("&a+5 Stamina &7(now &b" + s.getStamina() + "&7) — &e" + s.getStatPoints() + " points left."));
                    }
                    default -> sender.sendMessage(ChatUtil.color("&cUnknown stat. Choose: &ehp&c, &emana&c, &eattack&c, &edefense&c, &estamina"));
                }
            }

            // ── /nexus setclass <class> [player] ─────────────────────────
            case "setclass" -> {
                // Without a class id the usage is shown; with three or more arguments
                // resolveTarget treats the last one as a player name, so /nexus setclass warrior
                // name targets that player.
                if (args.length < 2) {
                    sender.sendMessage(ChatUtil.color("&cUsage: /nexus setclass <class> [player]"));
                    return true;
                }
                Player target = resolveTarget(sender, args, 3);
                if (target == null) return true;
                // Changing one's own class needs no permission, but another player's needs
                // talveto.admin; because this runs after target resolution, an unknown name
                // reports Player not found even to senders without the permission.
                if (!sender.equals(target) && !sender.hasPermission("talveto.admin")) {
                    sender.sendMessage(ChatUtil.color("&cNo permission."));
                    return true;
                }

                // Going through the API instead of the class manager is what makes
                // NexusClassChangeEvent fire on success.
                boolean ok = plugin.getAPI().assignClass(target, args[1]);
                if (ok) {
                    // Looked up again with the raw argument only for its display name, which
                    // relies on assignClass having just succeeded with the same id.
                    RPGClass cls = plugin.getClassManager().getClass(args[1]);
                    // Push the recalculated stats to the player
                    plugin.getHealthSyncManager().syncToPlayer(target);
                    sender.sendMessage(ChatUtil.color("&aClass set to &b" + cls.getDisplayName() + " &afor &b" + target.getName()));
                    if (!sender.equals(target)) {
                        target.sendMessage(ChatUtil.color("&6[TalveTo] &eYou are now a &b" + cls.getDisplayName() + "&e! Stats recalculated."));
                    }
                } else {
                    sender.sendMessage(ChatUtil.color("&cUnknown class: " + args[1] + " — use &e/nexus classes &cto see all."));
                }
            }

            // ── /nexus givexp <amount> [player] ──────────────────────────
            case "givexp" -> {
                // Permission is checked before any parsing, so senders without it only ever see No
                // permission.
                if (!sender.hasPermission("talveto.admin")) {
                    sender.sendMessage(ChatUtil.color("&cNo permission."));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ChatUtil.color("&cUsage: /nexus givexp <amount> [player]"));
                    return true;
                }
                long amount;
                // Non-numeric text or a value beyond the long range throws NumberFormatException
                // and ends the command here.
                try { amount = Long.parseLong(args[1]); }
                catch (NumberFormatException e) {
                    sender.sendMessage(ChatUtil.color("&cInvalid amount."));
                    return true;
                }
                // With minArgs 3, /nexus givexp 100 targets the sender and /nexus givexp 100 name
                // targets that player.
                Player target = resolveTarget(sender, args, 3);
                if (target == null) return true;

                // The API sends the level-up chat message and fires the level-up event; the number
                // of levels it returns is not used here.
                plugin.getAPI().giveExperience(target, amount);
                sender.sendMessage(ChatUtil.color("&aGave &b" + amount + " &aXP to &b" + target.getName()));
            }

            // ── /nexus reset [player] ─────────────────────────────────────
            case "reset" -> {
                if (!sender.hasPermission("talveto.admin")) {
                    sender.sendMessage(ChatUtil.color("&cNo permission."));
                    return true;
                }
                Player target = resolveTarget(sender, args, 2);
                if (target == null) return true;

                // Wipe stored data and reload with starting stats
                plugin.getPlayerDataManager().getBackend().delete(target.getUniqueId());
                plugin.getPlayerDataManager().discard(target.getUniqueId());
                plugin.getPlayerDataManager().load(target.getUniqueId());
                plugin.getHealthSyncManager().fullHeal(target);

                target.sendMessage(ChatUtil.color("&6[TalveTo] &eYour RPG data has been reset."));
                sender.sendMessage(ChatUtil.color("&aReset RPG data for &b" + target.getName()));
            }

            // ── /nexus classes ────────────────────────────────────────────
            case "classes" -> {
                sender.sendMessage(ChatUtil.color("&6=== &eRegistered Classes &6==="));
                // Each class is shown as id, display name and description; unlike the skills list
                // there is no message for an empty registry.
                for (RPGClass cls : plugin.getClassManager().getAllClasses()) {
                    sender.sendMessage(ChatUtil.color("&b" + cls.getId() + " &7- " + cls.getDisplayName() + ": &f" + cls.getDescription()));
                }
            }

            // ── /nexus skills ─────────────────────────────────────────────
            case "skills" -> {
                sender.sendMessage(ChatUtil.color("&6=== &eRegistered Skills &6==="));
                // An empty registry gets a placeholder line instead of the header alone.
                if (plugin.getSkillManager().getAllSkills().isEmpty()) {
                    sender.sendMessage(ChatUtil.color("&7No skills registered yet."));
                } else {
                    for (Skill s : plugin.getSkillManager().getAllSkills()) {
                        // Passive skills show only a tag; active ones show mana cost and cooldown,
                        // for example (Mana: 20, CD: 5s).
                        String type = s.isPassive() ? "&7[Passive]" : "&7(Mana: " + s.getManaCost() + ", CD: " + s.getCooldownSeconds() + "s)";
                        sender.sendMessage(ChatUtil.color("&b" + s.getId() + " &f" + s.getDisplayName() + " " + type));
                    }
                }
            }

            // ── /nexus reload ─────────────────────────────────────────────
            case "reload" -> {
                if (!sender.hasPermission("talveto.admin")) {
                    sender.sendMessage(ChatUtil.color("&cNo permission."));
                    return true;
                }
                // fullReload re-reads config and restarts the regen and action-bar tasks;
                // registered classes and skills are left as they are.
                plugin.fullReload();
                sender.sendMessage(ChatUtil.color("&aTalveTo config reloaded."));
            }

            // Any unrecognized subcommand falls back to the help list.
            default -> sendHelp(sender);
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatUtil.color("&6=== &eTalveTo Commands &6==="));
        sender.sendMessage(ChatUtil.color("&e/nexus stats &7[player] &f- View RPG stats"));
        sender.sendMessage(ChatUtil.color("&e/nexus spend <stat> &f- Spend a stat point (hp/mana/attack/defense/stamina)"));
        sender.sendMessage(ChatUtil.color("&e/nexus setclass <class> &7[player] &f- Set a player's class"));
        sender.sendMessage(ChatUtil.color("&e/nexus givexp <amount> &7[player] &f- Give XP &7(admin)"));
        sender.sendMessage(ChatUtil.color("&e/nexus reset &7[player] &f- Reset all RPG data &7(admin)"));
        sender.sendMessage(ChatUtil.color("&e/nexus classes &f- List all classes"));
        sender.sendMessage(ChatUtil.color("&e/nexus skills &f- List all registered skills"));
        sender.sendMessage(ChatUtil.color("&e/nexus reload &f- Reload config &7(admin)"));
    }

    /**
     * Resolves the target player from an optional last argument.
     * If args.length >= minArgs, the last arg is a player name; otherwise defaults to sender.
     * Returns null and sends an error if the player is not found.
     */
    private Player resolveTarget(CommandSender sender, String[] args, int minArgs) {
        // Only the last argument is looked at, so in /nexus stats a b the name used is b;
        // Bukkit.getPlayer looks up online players, and a null result ends the command with an
        // error.
        if (args.length >= minArgs) {
            Player p = Bukkit.getPlayer(args[args.length - 1]);
            if (p == null) {
                sender.sendMessage(ChatUtil.color("&cPlayer not found: " + args[args.length - 1]));
                return null;
            }
            return p;
        }
        // A console sender with no name argument gets an error, since it has no stats of its own.
        if (!(sender instanceof Player p)) {
            sender.sendMessage(ChatUtil.color("&cSpecify a player name."));
            return null;
        }
        return p;
    }
}
