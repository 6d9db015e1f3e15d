/*
 * Tests the plug-in end to end. Each test boots a server rooted in a fresh temporary folder, loads
 * the plug-in from target/classes, joins Steve and records level-up and class-change events. It
 * then drives the plug-in through console or player commands, scheduler ticks, quit and join, and
 * the API, asserting on replies, stats, game attributes and saved data. The MySQL test stops that
 * server and restarts it on another folder with MySQL storage.
 */
package talveto.talveTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import talveto.talveTo.api.TalveToAPI;
import talveto.talveTo.api.event.NexusClassChangeEvent;
import talveto.talveTo.api.event.NexusLevelUpEvent;
import talveto.talveTo.manager.SkillManager.ActivationResult;
import talveto.talveTo.model.PlayerStats;
import talveto.talveTo.model.RPGClass;
import talveto.talveTo.model.Skill;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server, loaded from target/classes as the console loads a jar. */
class TalveToTest {

    /**
     * A new empty folder for each test, so config and player files never carry over.
     */
    @TempDir
    File dir;
    Server server;
    TalveTo plugin;
    CommandSender console;
    Player steve;
    /**
     * JUnit makes a new instance per test by default, so this starts empty each time; entries keep
     * firing order.
     */
    final List<Event> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        start(dir);
    }

    /**
     * Separate from the BeforeEach method so the MySQL test can start again on another root after
     * stopping.
     */
    void start(File root) throws Exception {
        server = new Server(root);
        plugin = (TalveTo) server.loadPlugin(new File("target/classes"));
        console = server.getConsoleSender();
        steve = server.join("Steve");
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler public void onLevelUp(NexusLevelUpEvent e) { events.add(e); }
            @EventHandler public void onClassChange(NexusClassChangeEvent e) { events.add(e); }
        }, plugin);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    PlayerStats stats() {
        return plugin.getPlayerDataManager().getStats(steve.getUniqueId());
    }

    List<String> run(CommandSender sender, String line) {
        // Cleared first so the result holds only this command's replies; it is the sender's live
        // list, so the next run on that sender empties it.
        sender.getMessages().clear();
        server.dispatchCommand(sender, line);
        return sender.getMessages();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.getScheduler().tick();
    }

    /**
     * Quit then join runs the quit and join listeners, so data is unloaded and reloaded and
     * cooldowns are cleared; steve then refers to the new Player.
     */
    void rejoin() {
        server.quit("Steve");
        steve = server.join("Steve");
    }

    /**
     * Fixed 5 s cooldown; execute records the id in used, so tests see which skills ran and in
     * what order.
     */
    static Skill skill(String id, int manaCost, boolean passive, List<String> used) {
        return new Skill() {
            public String getId() { return id; }
            public String getDisplayName() { return id; }
            public String getDescription() { return ""; }
            public int getManaCost() { return manaCost; }
            public int getCooldownSeconds() { return 5; }
            public void execute(Player player, PlayerStats stats) { used.add(id); }
            public boolean isPassive() { return passive; }
        };
    }

    @Test
    void enablesAndSavesEveryPlayerOnStop() throws Exception {
        assertTrue(new File(dir, "plugins/TalveTo/config.yml").exists());
        assertEquals(3, plugin.getClassManager().getAllClasses().size());
        assertSame(plugin.getAPI(), server.getServicesManager().getRegistration(TalveToAPI.class).getProvider());
        assertEquals("1", PlaceholderAPI.setPlaceholders(steve, "%talveto_level%"));

        // 100 XP at level 1 equals the 1 × 100 needed, so Steve reaches level 2, and stopping must
        // write that to his file.
        run(console, "nexus givexp 100 Steve");
        server.stop();
        File saved = new File(dir, "plugins/TalveTo/players/" + steve.getUniqueId() + ".yml");
        assertEquals(2, YamlConfiguration.loadConfiguration(saved).getInt("level", 0));
    }

    @Test
    void showsHelpForNoOrUnknownSubCommand() {
        assertEquals("=== TalveTo Commands ===", run(steve, "nexus").get(0));
        // An unknown sub-command gets the same 9-line help.
        assertEquals(9, run(steve, "nexus dance").size());
    }

    @Test
    void showsStatsOfSenderOrNamedPlayer() {
        assertEquals(List.of("=== TalveTo Stats: Steve ===", "Level: 1 (0/100 XP)", "Class: NONE", "HP: 20/20",
                "Mana: 100/100", "Attack: 5 | Defense: 0 | Stamina: 100", "Unspent Stat Points: 0"),
                run(steve, "nexus stats"));
        server.join("Alex");
        assertEquals("=== TalveTo Stats: Alex ===", run(console, "nexus stats Alex").get(0));
        assertEquals(List.of("Player not found: Nobody"), run(steve, "nexus stats Nobody"));
        // The console has no stats of its own, so it must name a player.
        assertEquals(List.of("Specify a player name."), run(console, "nexus stats"));
    }

    @Test
    void spendsStatPoints() {
        // 300 XP: 100 takes level 1 to 2, and the remaining 200 take level 2 to 3, so 2 levels × 3
        // points = 6, and max HP goes 20 + 2 + 2 = 24.
        run(console, "nexus givexp 300 Steve");
        assertEquals(6, stats().getStatPoints());
        // Spending on hp adds 2 to max HP (24 to 26) and to the game's current health (20 to 22),
        // not a full heal.
        assertEquals(List.of("+2 Max HP (now 26) — 5 points left."), run(steve, "nexus spend hp"));
        assertEquals(26, steve.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(22, steve.getHealth());
        run(steve, "nexus spend mana");
        run(steve, "nexus spend attack");
        run(steve, "nexus spend defense");
        run(steve, "nexus spend stamina");
        // Max mana 100 + 5 + 5 = 110, plus 10 spent = 120; each other stat gained 1 point, stamina
        // 5, and 6 − 5 = 1 point is left.
        assertEquals(List.of(120, 6, 1, 105, 1), List.of(stats().getMaxMana(), stats().getAttackPower(),
                stats().getDefense(), stats().getStamina(), stats().getStatPoints()));

        assertEquals(List.of("Unknown stat. Choose: hp, mana, attack, defense, stamina"), run(steve, "nexus spend luck"));
        assertEquals(List.of("Usage: /nexus spend <hp|mana|attack|defense|stamina>"), run(steve, "nexus spend"));
        run(steve, "nexus spend attack");
        // The first attack spend used the last point, so this one is refused.
        assertEquals(List.of("You have no unspent stat points!"), run(steve, "nexus spend attack"));
        assertEquals(List.of("Only players can spend stat points."), run(console, "nexus spend hp"));
    }

    @Test
    void setsClassAndGameMaxHealthFollows() {
        assertEquals(List.of("Class set to Warrior for Steve"), run(steve, "nexus setclass warrior"));
        // The stored class is upper case while the event below carries the lower-case id; the
        // game's max health and health both follow to 28.
        assertEquals(List.of("WARRIOR", 28, 60, 6, 7), List.of(stats().getPlayerClass(), stats().getMaxHealth(),
                stats().getMaxMana(), stats().getAttackPower(), stats().getDefense()));
        assertEquals(28, steve.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(28, steve.getHealth());
        assertEquals("warrior", ((NexusClassChangeEvent) events.get(0)).getNewClassId());

        run(console, "nexus setclass mage Steve");
        // Only the console's messages were cleared, so Steve's earlier reply sits at index 0 and
        // this notice at 1.
        assertEquals("[TalveTo] You are now a Mage! Stats recalculated.", steve.getMessages().get(1));
        assertEquals(16, steve.getHealth());
        // Alex is not an operator, so he cannot change Steve's class, which stays MAGE.
        assertEquals(List.of("No permission."), run(server.join("Alex"), "nexus setclass warrior Steve"));
        assertEquals("MAGE", stats().getPlayerClass());
        assertEquals(List.of("Unknown class: wizard — use /nexus classes to see all."), run(steve, "nexus setclass wizard"));
    }

    @Test
    void givesExperienceWithLevelUps() {
        assertEquals(List.of("Gave 250 XP to Steve"), run(console, "nexus givexp 250 Steve"));
        assertEquals(List.of("Level up! You are now level 2. +3 stat points available."), steve.getMessages());
        // 250 XP: 100 for level 2 leaves 150, short of the 200 that level 2 needs.
        assertEquals(150, stats().getExperience());
        NexusLevelUpEvent levelUp = (NexusLevelUpEvent) events.get(0);
        assertEquals(List.of(1, 2), List.of(levelUp.getOldLevel(), levelUp.getNewLevel()));

        assertEquals(List.of("Invalid amount."), run(console, "nexus givexp lots Steve"));
        assertEquals(List.of("No permission."), run(steve, "nexus givexp 10"));
        steve.setOp(true);
        // 150 + 200 = 350 reaches the 200 needed at level 2, so he goes to level 3 with 150 left.
        run(steve, "nexus givexp 200");
        assertEquals(3, stats().getLevel());
    }

    @Test
    void resetGivesNewPlayerStats() {
        steve.setOp(true);
        // 1000 XP gives levels 2 to 5 (100 + 200 + 300 + 400), so the reset has real stats to
        // undo.
        run(steve, "nexus givexp 1000");
        run(steve, "nexus setclass warrior");
        assertEquals(List.of("[TalveTo] Your RPG data has been reset.", "Reset RPG data for Steve"), run(steve, "nexus reset"));
        assertEquals(List.of(1, "NONE", 0, 20.0), List.of(stats().getLevel(), stats().getPlayerClass(),
                stats().getStatPoints(), steve.getAttribute(Attribute.MAX_HEALTH).getValue()));
        assertEquals(20, steve.getHealth());
        // After rejoin, the reset values come back from storage, which shows the reset was saved.
        rejoin();
        assertEquals(List.of(1, "NONE", 0), List.of(stats().getLevel(), stats().getPlayerClass(), stats().getStatPoints()));
    }

    @Test
    void listsClassesAndSkills() {
        assertTrue(run(steve, "nexus classes").contains("WARRIOR - Warrior: A tough melee fighter with high HP and defense."));
        assertEquals(List.of("=== Registered Skills ===", "No skills registered yet."), run(steve, "nexus skills"));
        plugin.getAPI().registerSkill(skill("fireball", 30, false, new ArrayList<>()));
        assertEquals(List.of("=== Registered Skills ===", "fireball fireball (Mana: 30, CD: 5s)"), run(steve, "nexus skills"));
    }

    @Test
    void reloadAppliesNewConfigAndRestartsTasks() throws Exception {
        Path config = dir.toPath().resolve("plugins/TalveTo/config.yml");
        // Each replace matches only if the default config has that exact line.
        Files.writeString(config, Files.readString(config).replace("stat-points-per-level: 3", "stat-points-per-level: 5")
                .replace("actionbar-enabled: true", "actionbar-enabled: false").replace("mana-regen-amount: 5", "mana-regen-amount: 7"));
        assertEquals(List.of("No permission."), run(steve, "nexus reload"));
        assertEquals(List.of("TalveTo config reloaded."), run(console, "nexus reload"));

        run(console, "nexus givexp 100 Steve");
        // Under the new config, one level now gives 5 points.
        assertEquals(5, stats().getStatPoints());
        stats().setCurrentMana(50);
        ticks(20);
        // Mana regen restarted with the new amount: 50 + 7 after one 20-tick interval.
        assertEquals(57, stats().getCurrentMana());
        assertNull(steve.getActionBar());
    }

    @Test
    void completesTheCommand() {
        // Matches keep the list order: stats, spend, setclass, skills.
        assertEquals(List.of("stats", "spend", "setclass", "skills"), server.tabComplete(steve, "nexus s"));
        assertEquals(List.of("hp", "mana", "attack", "defense", "stamina"), server.tabComplete(steve, "nexus spend "));
        assertEquals(List.of("MAGE"), server.tabComplete(steve, "nexus setclass m"));
        assertEquals(List.of("Steve"), server.tabComplete(steve, "nexus givexp 10 st"));
        // classes takes no further argument, so nothing is offered.
        assertEquals(List.of(), server.tabComplete(steve, "nexus classes "));
    }

    @Test
    void keepsPlayersInYamlAcrossQuitAndJoin() {
        run(console, "nexus givexp 100 Steve");
        run(steve, "nexus setclass warrior");
        server.quit("Steve");
        File saved = new File(dir, "plugins/TalveTo/players/" + steve.getUniqueId() + ".yml");
        assertEquals("WARRIOR", YamlConfiguration.loadConfiguration(saved).getString("class", null));
        // Quitting saved the file and dropped the stats from memory.
        assertFalse(plugin.getPlayerDataManager().isLoaded(steve.getUniqueId()));

        steve = server.join("Steve");
        assertEquals(List.of(2, "WARRIOR"), List.of(stats().getLevel(), stats().getPlayerClass()));
        // The warrior's 28 max HP plus 2 for the one level gained.
        assertEquals(30, steve.getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    /** Needs the MariaDB that .ci/mariadb starts. */
    @Test
    void keepsPlayersInMySql() throws Exception {
        server.stop();
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/talveto", "talveto", "talveto")) {
            // Dropping the table first means a row from an earlier run cannot pass the checks.
            db.createStatement().execute("DROP TABLE IF EXISTS nexus_players");
            // Three parents up from config.yml is dir/mysql, so the new server reads this MYSQL
            // config on enable.
            Path config = dir.toPath().resolve("mysql/plugins/TalveTo/config.yml");
            Files.createDirectories(config.getParent());
            Files.writeString(config, "storage: MYSQL\nmysql:\n  host: localhost\n  port: 3306\n  database: talveto\n"
                    + "  username: talveto\n  password: talveto\n");
            start(config.getParent().getParent().getParent().toFile());
            // Enabling with MySQL storage creates the table.
            assertTrue(db.getMetaData().getTables(null, null, "nexus_players", null).next());

            run(console, "nexus givexp 100 Steve");
            run(console, "nexus setclass archer Steve");
            server.quit("Steve");
            PreparedStatement row = db.prepareStatement("SELECT player_class FROM nexus_players WHERE uuid = ?");
            row.setString(1, steve.getUniqueId().toString());
            ResultSet saved = row.executeQuery();
            // The row may appear after quit returns, so the query repeats up to 100 times, 100 ms
            // apart, before the assert.
            for (int wait = 0; wait < 100 && !saved.next(); wait++) {
                Thread.sleep(100);
                saved = row.executeQuery();
            }
            assertEquals("ARCHER", saved.getString("player_class"));

            steve = server.join("Steve");
            assertEquals(List.of(2, "ARCHER"), List.of(stats().getLevel(), stats().getPlayerClass()));

            // A load that fails leaves the stored row as it was.
            db.createStatement().execute("RENAME TABLE nexus_players TO nexus_away");
            rejoin();
            db.createStatement().execute("RENAME TABLE nexus_away TO nexus_players");
            server.stop();
            ResultSet kept = db.createStatement().executeQuery("SELECT level FROM nexus_players");
            assertTrue(kept.next());
            assertEquals(2, kept.getInt("level"));

            start(config.getParent().getParent().getParent().toFile());
            run(console, "nexus reset Steve");
            // Reset removes Steve's row instead of storing fresh stats.
            assertFalse(row.executeQuery().next());
        }
    }

    @Test
    void showsActionBarAndRegeneratesMana() {
        stats().setCurrentMana(40);
        ticks(20);
        // HP 20/20 fills 10 of 10; mana 40 + 5 = 45 gives 45 × 10 / 100 = 4 filled, with the
        // integer division rounding down. Colour codes are stripped before comparing.
        assertEquals("HP ■■■■■■■■■■ 20/20   MP ■■■■□□□□□□ 45/100", steve.getActionBar().replaceAll("§.", ""));
        // 20 more regens of 5 would add 100, but mana stops at the 100 maximum.
        ticks(400);
        assertEquals(100, stats().getCurrentMana());
    }

    @Test
    void keepsHealthInStepWithTheGame() {
        steve.damage(5);
        assertEquals(20, stats().getCurrentHealth());
        ticks(1);
        assertEquals(15, stats().getCurrentHealth());
        steve.heal(3);
        ticks(1);
        assertEquals(18, stats().getCurrentHealth());
        steve.damage(18);
        ticks(1);
        // After the fatal 18 damage, stored health stays at 18 instead of following the game to
        // zero.
        assertEquals(18, stats().getCurrentHealth());
        steve.respawn();
        ticks(1);
        assertEquals(20, stats().getCurrentHealth());
        assertEquals(20, steve.getHealth());
    }

    @Test
    void expandsPlaceholders() {
        assertEquals("NONE", PlaceholderAPI.setPlaceholders(steve, "%talveto_class_name%"));
        run(console, "nexus givexp 150 Steve");
        run(console, "nexus setclass mage Steve");
        String all = "%talveto_level% %talveto_xp% %talveto_xp_next% %talveto_xp_percent% %talveto_class% "
                + "%talveto_class_name% %talveto_hp% %talveto_hp_max% %talveto_mana% %talveto_mana_max% "
                + "%talveto_attack% %talveto_defense% %talveto_stamina% %talveto_stat_points% %talveto_Level%";
        // 150 XP gives level 2 with 50 XP toward the 200 needed, which is 25 percent. The last
        // placeholder differs in case, is not handled, and stays as written.
        assertEquals("2 50 200 25 MAGE Mage 17 17 189 189 7 4 100 3 %talveto_Level%", PlaceholderAPI.setPlaceholders(steve, all));
    }

    @Test
    void servesTheApiToOtherPlugins() {
        TalveToAPI api = server.getServicesManager().getRegistration(TalveToAPI.class).getProvider();
        List<String> used = new ArrayList<>();
        api.registerSkill(skill("dash", 30, false, used));
        api.registerSkill(skill("meteor", 500, false, used));
        api.registerSkill(skill("aura", 0, true, used));

        // The id is matched ignoring case, and mana drops 100 − 30 = 70.
        assertEquals(ActivationResult.SUCCESS, api.activateSkill(steve, "DASH"));
        assertEquals(ActivationResult.ON_COOLDOWN, api.activateSkill(steve, "dash"));
        assertEquals(ActivationResult.NOT_ENOUGH_MANA, api.activateSkill(steve, "meteor"));
        assertEquals(ActivationResult.IS_PASSIVE, api.activateSkill(steve, "aura"));
        assertEquals(ActivationResult.UNKNOWN_SKILL, api.activateSkill(steve, "nope"));
        assertEquals(70, api.getStats(steve).getCurrentMana());
        api.getSkillManager().triggerPassives(steve);
        // dash ran through activation, and aura ran through the passive trigger.
        assertEquals(List.of("dash", "aura"), used);
        rejoin();
        // The rejoin cleared dash's cooldown.
        assertEquals(ActivationResult.SUCCESS, api.activateSkill(steve, "dash"));

        api.registerClass(new RPGClass("paladin", "Paladin", 1.5, 1, 1, 1, "A holy knight."));
        // The class is registered as "paladin" and assigned as "Paladin", so case is ignored here.
        assertTrue(api.assignClass(steve, "Paladin"));
        assertFalse(api.assignClass(steve, "nope"));
        assertEquals(30, api.getStats(steve).getMaxHealth());
        assertEquals(1, api.giveExperience(steve, 100));
        // Only the two API calls fired events, in call order.
        assertEquals(List.of(NexusClassChangeEvent.class, NexusLevelUpEvent.class), events.stream().map(Object::getClass).toList());
    }
}
