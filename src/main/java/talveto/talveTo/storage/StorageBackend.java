package talveto.talveTo.storage;

import java.util.UUID;

import talveto.talveTo.model.PlayerStats;

/**
 * Contract for any TalveTo storage backend.
 */
public interface StorageBackend {

    /** Open connections, create tables, etc. */
    void init();

    /** Close connections, release resources, etc. */
    void close();

    /**
     * Load a player's stats from storage.
     * Must always return a non-null PlayerStats (create a fresh one if not found).
     */
    PlayerStats load(UUID uuid);

    /**
     * Save a player's stats to storage.
     */
    void save(PlayerStats stats);

    /**
     * Delete a player's data from storage.
     */
    void delete(UUID uuid);
}
