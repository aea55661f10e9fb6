/*
 * Keeps an in-memory cache of player records backed by two SQL tables: one row per player, plus
 * key-value extras grouped by namespace. Loads and per-player saves run on the async scheduler,
 * while saveAllPlayers runs on the caller's thread. A set of dirty UUIDs decides what gets
 * written: loads, new players and setExtraData add to it, and each save removes the entry first,
 * so unchanged players are skipped. initialize must run before any load or save so that the tables
 * exist.
 */
package com.renvavik.core.data;

import com.renvavik.core.storage.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

public class PlayerDataService {
    private final Plugin plugin;
    private final DatabaseManager databaseManager;
    /**
     * A player is cached only if online when their load finishes, and quit removes them, so reads
     * return null outside that window.
     */
    private final ConcurrentHashMap<UUID, PlayerData> cache = new ConcurrentHashMap<>();
    private final Set<UUID> dirtyPlayers = ConcurrentHashMap.newKeySet();

    public PlayerDataService(Plugin plugin, DatabaseManager databaseManager) {
        this.plugin = plugin;
        this.databaseManager = databaseManager;
    }

    public void initialize() {
        // Create tables
        try (Connection conn = databaseManager.getConnection();
             Statement stmt = conn.createStatement()) {

            // uuid holds the 36-character string form of a UUID and username fits 16 characters;
            // the timestamps are epoch milliseconds from System.currentTimeMillis.
            stmt.execute("CREATE TABLE IF NOT EXISTS player_data (" +
                    "uuid VARCHAR(36) PRIMARY KEY, " +
                    "username VARCHAR(16) NOT NULL, " +
                    "first_join BIGINT NOT NULL, " +
                    "last_seen BIGINT NOT NULL)");

            // The composite key allows one value per player, namespace and key, which the
            // update-then-insert in performSave relies on.
            stmt.execute("CREATE TABLE IF NOT EXISTS player_data_extra (" +
                    "uuid VARCHAR(36) NOT NULL, " +
                    "namespace VARCHAR(64) NOT NULL, " +
                    "data_key VARCHAR(128) NOT NULL, " +
                    "data_value TEXT, " +
                    "PRIMARY KEY (uuid, namespace, data_key))");
        } catch (SQLException e) {
            // A failure is only logged, and initialize returns normally.
            plugin.getLogger().severe("Failed to initialize database tables: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void loadPlayer(UUID uuid, String username) {
        // The queries run off the main thread; the cache entry appears only when this task ends.
        plugin.getServer().getAsyncScheduler().runNow(plugin, task -> {
            try (Connection conn = databaseManager.getConnection()) {
                // Load main data
                PlayerData playerData = null;
                try (PreparedStatement stmt = conn.prepareStatement("SELECT * FROM player_data WHERE uuid = ?")) {
                    stmt.setString(1, uuid.toString());
                    try (ResultSet rs = stmt.executeQuery()) {
                        if (rs.next()) {
                            playerData = new PlayerData(
                                    uuid,
                                    rs.getString("username"),
                                    rs.getLong("first_join"),
                                    rs.getLong("last_seen")
                            );
                        }
                    }
                }

                // A returning player keeps first_join from the row and gets the current name and
                // time. The player is marked dirty so the next save writes these.
                if (playerData != null) {
                    // Load extra data
                    try (PreparedStatement stmt = conn.prepareStatement("SELECT namespace, data_key, data_value FROM player_data_extra WHERE uuid = ?")) {
                        stmt.setString(1, uuid.toString());
                        try (ResultSet rs = stmt.executeQuery()) {
                            while (rs.next()) {
                                playerData.setExtraData(
                                        rs.getString("namespace"),
                                        rs.getString("data_key"),
                                        rs.getString("data_value")
                                );
                            }
                        }
                    }
                    // Update username and last seen
                    playerData.setUsername(username);
                    playerData.setLastSeen(System.currentTimeMillis());
                    dirtyPlayers.add(uuid);
                } else {
                    // New player
                    long now = System.currentTimeMillis();
                    // A new player gets first_join equal to last_seen; no row exists until
                    // performSave inserts it.
                    playerData = new PlayerData(uuid, username, now, now);
                    dirtyPlayers.add(uuid);
                }

                // On an SQLException nothing is cached, and the player has no data for the
                // session. Nor is a player who quit before the load finished.
                if (plugin.getServer().getPlayer(uuid) != null) {
                    cache.put(uuid, playerData);
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to load player data for " + uuid + ": " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns at once; the write happens later on the async scheduler.
     */
    public void savePlayer(UUID uuid) {
        plugin.getServer().getAsyncScheduler().runNow(plugin, task -> {
            performSave(uuid);
        });
    }

    public void saveAllPlayers() {
        // Iterates a concurrent map view, so players added or removed meanwhile may or may not be
        // visited.
        for (UUID uuid : cache.keySet()) {
            performSave(uuid);
        }
    }

    /**
     * Runs on whatever thread calls it: the async task for quit and savePlayer, and the caller's
     * thread for saveAllPlayers.
     */
    private void performSave(UUID uuid) {
        PlayerData data = cache.get(uuid);
        if (data == null) return;
        // Players that have not changed since the last save are skipped. The flag is cleared
        // before the writes, so a change made while they run marks the player dirty again.
        if (!dirtyPlayers.remove(uuid)) return;

        try (Connection conn = databaseManager.getConnection()) {
            // Update main data
            try (PreparedStatement update = conn.prepareStatement(
                    "UPDATE player_data SET username = ?, last_seen = ? WHERE uuid = ?")) {

                update.setString(1, data.getUsername());
                update.setLong(2, data.getLastSeen());
                update.setString(3, uuid.toString());

                // Zero affected rows means no row exists yet, so one path serves both cases.
                // Example: the first save of a new player updates 0 rows and then inserts with
                // first_join. Later saves only update username and last_seen, so first_join keeps
                // its first value.
                int affected = update.executeUpdate();

                if (affected == 0) {
                    // Insert if not exists
                    try (PreparedStatement insert = conn.prepareStatement(
                            "INSERT INTO player_data (uuid, username, first_join, last_seen) VALUES (?, ?, ?, ?)")) {
                        insert.setString(1, uuid.toString());
                        insert.setString(2, data.getUsername());
                        insert.setLong(3, data.getFirstJoin());
                        insert.setLong(4, data.getLastSeen());
                        insert.executeUpdate();
                    }
                }
            }

            // Update extra data
            for (Map.Entry<String, Map<String, String>> nsEntry : data.getAllExtraData().entrySet()) {
                String namespace = nsEntry.getKey();
                for (Map.Entry<String, String> dataEntry : nsEntry.getValue().entrySet()) {
                    String dataKey = dataEntry.getKey();
                    String dataValue = dataEntry.getValue();
                    try (PreparedStatement update = conn.prepareStatement(
                            "UPDATE player_data_extra SET data_value = ? WHERE uuid = ? AND namespace = ? AND data_key = ?")) {
                        update.setString(1, dataValue);
                        update.setString(2, uuid.toString());
                        update.setString(3, namespace);
                        update.setString(4, dataKey);
                        int affected = update.executeUpdate();

                        if (affected == 0) {
                            // Insert if not exists
                            try (PreparedStatement insert = conn.prepareStatement(
                                    "INSERT INTO player_data_extra (uuid, namespace, data_key, data_value) VALUES (?, ?, ?, ?)")) {
                                insert.setString(1, uuid.toString());
                                insert.setString(2, namespace);
                                insert.setString(3, dataKey);
                                insert.setString(4, dataValue);
                                insert.executeUpdate();
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // After an SQLException the player is dirty again, and the next save tries again.
            dirtyPlayers.add(uuid);
            plugin.getLogger().severe("Failed to save player data for " + uuid + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saving comes before removal in the same task because performSave reads the record from the
     * cache. If the record were removed first, performSave would return at its null check and
     * write nothing.
     */
    public void handlePlayerQuit(UUID uuid) {
        plugin.getServer().getAsyncScheduler().runNow(plugin, task -> {
            performSave(uuid);
            cache.remove(uuid);
        });
    }

    /**
     * Returns null until the async load has cached the player, and again once quit has removed
     * them.
     */
    public PlayerData getPlayerData(UUID uuid) {
        return cache.get(uuid);
    }

    /**
     * Reads only the cache, never the database.
     */
    public String getExtraData(UUID uuid, String namespace, String key) {
        PlayerData data = cache.get(uuid);
        return data != null ? data.getExtraData(namespace, key) : null;
    }

    public void setExtraData(UUID uuid, String namespace, String key, Object value) {
        PlayerData data = cache.get(uuid);
        if (data != null) {
            // The value is stored as its String.valueOf text, so 5 becomes '5' and null becomes
            // 'null'. For a player who is not cached the call does nothing and marks nothing
            // dirty.
            data.setExtraData(namespace, key, String.valueOf(value));
            dirtyPlayers.add(uuid);
        }
    }
}
