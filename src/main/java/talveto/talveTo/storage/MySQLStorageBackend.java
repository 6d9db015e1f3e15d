/*
 * Persists player stats as one row per UUID in a MySQL table. init reads the connection settings
 * from the plugin config, opens a single shared JDBC connection and creates the table, so it must
 * run before load, save or delete. Each of those three gets the connection through getConnection,
 * which replaces a dead one first. SQL errors in the public methods are logged, not thrown. The
 * failedLoads set links load to save: a player whose read failed is not written until a later load
 * for them succeeds.
 */
package talveto.talveTo.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import talveto.talveTo.TalveTo;
import talveto.talveTo.model.PlayerStats;

/**
 * Stores PlayerStats in a MySQL database.
 * Uses a single connection managed internally.
 */
public class MySQLStorageBackend implements StorageBackend {

    private final TalveTo plugin;

    /**
     * Null until init fills them, and read by openConnection and table().
     */
    private String host, database, username, password, tablePrefix;
    private int port;

    /**
     * The one connection shared by every call. getConnection swaps it for a new one when it is
     * closed or no longer answers.
     */
    private Connection connection;

    /** Players whose stored row could not be read: their stats are not saved over it. */
    private final Set<UUID> failedLoads = ConcurrentHashMap.newKeySet();

    public MySQLStorageBackend(TalveTo plugin) {
        this.plugin = plugin;
    }

    // ---- StorageBackend -----------------------------------------------------

    @Override
    public void init() {
        // Each setting falls back to the given default when its key is missing from the plugin
        // config. With every default the table is nexus_players on localhost:3306/talveto.
        host        = plugin.getConfig().getString("mysql.host", "localhost");
        port        = plugin.getConfig().getInt("mysql.port", 3306);
        database    = plugin.getConfig().getString("mysql.database", "talveto");
        username    = plugin.getConfig().getString("mysql.username", "root");
        password    = plugin.getConfig().getString("mysql.password", "");
        tablePrefix = plugin.getConfig().getString("mysql.table-prefix", "nexus_");

        // A failure here is only logged and init still returns normally. Later calls go through
        // getConnection, which tries to open a connection again.
        try {
            openConnection();
            // CREATE TABLE IF NOT EXISTS leaves an existing table and its rows as they are, so
            // init can run on every start.
            createTable();
            plugin.getLogger().info("[TalveTo] Using MySQL storage backend ("
                    + host + ":" + port + "/" + database + ").");
        } catch (SQLException e) {
            plugin.getLogger().severe("[TalveTo] MySQL connection failed: " + e.getMessage());
            plugin.getLogger().severe("[TalveTo] Falling back to YAML is NOT automatic — fix your MySQL config!");
        }
    }

    @Override
    public void close() {
        try {
            // The null check lets close run even when no connection was ever opened. getConnection
            // also calls it before reconnecting.
            if (connection != null && !connection.isClosed()) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("[TalveTo] Error closing MySQL connection: " + e.getMessage());
        }
    }

    @Override
    public PlayerStats load(UUID uuid) {
        // Defaults are returned both when no row matches and when the query fails, which keeps the
        // non-null rule of StorageBackend.load. After a failure they are not saved until a load
        // succeeds, so they can't overwrite a row that exists.
        PlayerStats stats = new PlayerStats(uuid);
        String sql = "SELECT * FROM " + table() + " WHERE uuid = ?";
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            // The ResultSet is closed together with its PreparedStatement when the try block ends.
            ResultSet rs = ps.executeQuery();
            // No row means the player was never saved, so the fresh PlayerStats is returned
            // unchanged.
            if (rs.next()) {
                stats.setLevel(rs.getInt("level"));
                stats.setExperience(rs.getLong("experience"));
                stats.setMaxHealth(rs.getInt("max_health"));
                stats.setCurrentHealth(rs.getDouble("current_health"));
                stats.setMaxMana(rs.getInt("max_mana"));
                stats.setCurrentMana(rs.getInt("current_mana"));
                stats.setStamina(rs.getInt("stamina"));
                stats.setAttackPower(rs.getInt("attack_power"));
                stats.setDefense(rs.getInt("defense"));
                stats.setStatPoints(rs.getInt("stat_points"));
                stats.setPlayerClass(rs.getString("player_class"));
            }
            // Reached for both a found and a missing row. A successful load therefore clears an
            // earlier failure and lets saves through again.
            failedLoads.remove(uuid);
        } catch (SQLException e) {
            failedLoads.add(uuid);
            plugin.getLogger().warning("[TalveTo] Failed to load player " + uuid + ": " + e.getMessage());
        }
        return stats;
    }

    @Override
    public void save(PlayerStats stats) {
        // This only blocks. The entry is cleared solely by a later successful load, so every save
        // in between is skipped.
        if (failedLoads.contains(stats.getUuid())) {
            plugin.getLogger().warning("[TalveTo] Not saving player " + stats.getUuid() + ": their stored data could not be loaded.");
            return;
        }
        // One upsert covers new and returning players. A second save hits the uuid primary key,
        // and MySQL then overwrites every other column with the values just bound. A player saved
        // twice keeps one row holding the second save's values.
        String sql =
            "INSERT INTO " + table() + " " +
            "(uuid, level, experience, max_health, current_health, max_mana, current_mana, " +
            "  stamina, attack_power, defense, stat_points, player_class) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?) " +
            "ON DUPLICATE KEY UPDATE " +
            " level=VALUES(level), experience=VALUES(experience), " +
            " max_health=VALUES(max_health), current_health=VALUES(current_health), " +
            " max_mana=VALUES(max_mana), current_mana=VALUES(current_mana), " +
            " stamina=VALUES(stamina), attack_power=VALUES(attack_power), " +
            " defense=VALUES(defense), stat_points=VALUES(stat_points), " +
            " player_class=VALUES(player_class)";

        // Placeholder indexes follow the column list above, from 1 for uuid to 12 for
        // player_class. Reordering either side without the other writes values into the wrong
        // columns.
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ps.setString(1,  stats.getUuid().toString());
            ps.setInt(2,     stats.getLevel());
            ps.setLong(3,    stats.getExperience());
            ps.setInt(4,     stats.getMaxHealth());
            ps.setDouble(5,  stats.getCurrentHealth());
            ps.setInt(6,     stats.getMaxMana());
            ps.setInt(7,     stats.getCurrentMana());
            ps.setInt(8,     stats.getStamina());
            ps.setInt(9,     stats.getAttackPower());
            ps.setInt(10,    stats.getDefense());
            ps.setInt(11,    stats.getStatPoints());
            ps.setString(12, stats.getPlayerClass());
            ps.executeUpdate();
        } catch (SQLException e) {
            // A failed save is logged and not retried, and the in-memory stats are left as they
            // were.
            plugin.getLogger().warning("[TalveTo] Failed to save player " + stats.getUuid() + ": " + e.getMessage());
        }
    }

    @Override
    public void delete(UUID uuid) {
        // Deleting a UUID with no row affects zero rows and raises no error. failedLoads is not
        // touched.
        String sql = "DELETE FROM " + table() + " WHERE uuid = ?";
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("[TalveTo] Failed to delete player " + uuid + ": " + e.getMessage());
        }
    }

    // ---- Internal helpers ---------------------------------------------------

    private void createTable() throws SQLException {
        // The column defaults are the same numbers the YAML backend falls back to. Because save
        // binds all twelve columns, these defaults only fill columns that an insert leaves out.
        String sql =
            "CREATE TABLE IF NOT EXISTS " + table() + " (" +
            "  uuid         VARCHAR(36)    NOT NULL PRIMARY KEY," +
            "  level        INT            NOT NULL DEFAULT 1," +
            "  experience   BIGINT         NOT NULL DEFAULT 0," +
            "  max_health   INT            NOT NULL DEFAULT 20," +
            "  current_health DOUBLE       NOT NULL DEFAULT 20," +
            "  max_mana     INT            NOT NULL DEFAULT 100," +
            "  current_mana INT            NOT NULL DEFAULT 100," +
            "  stamina      INT            NOT NULL DEFAULT 100," +
            "  attack_power INT            NOT NULL DEFAULT 5," +
            "  defense      INT            NOT NULL DEFAULT 0," +
            "  stat_points  INT            NOT NULL DEFAULT 0," +
            "  player_class VARCHAR(32)    NOT NULL DEFAULT 'NONE'" +
            ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;";

        try (Statement st = getConnection().createStatement()) {
            st.executeUpdate(sql);
        }
    }

    private void openConnection() throws SQLException {
        String url = "jdbc:mysql://" + host + ":" + port + "/" + database
                + "?autoReconnect=true&useSSL=false&characterEncoding=utf8";
        connection = DriverManager.getConnection(url, username, password);
    }

    private Connection getConnection() throws SQLException {
        // isValid(2) waits up to two seconds for the server to answer. A dead connection is
        // closed and replaced with a new one rather than repaired.
        if (connection == null || connection.isClosed() || !connection.isValid(2)) {
            // close() releases the old connection before the field is overwritten. Errors it hits
            // are only logged, so reconnecting still goes ahead.
            close();
            openConnection();
        }
        return connection;
    }

    /**
     * The name is concatenated into the SQL rather than bound, because JDBC placeholders cannot
     * stand for table names.
     */
    private String table() {
        return tablePrefix + "players";
    }
}
