/*
 * Starts RZXCore on a StandInServer in a temporary folder and checks its life cycle: files, tables
 * and the API at enable, the fallback and failure paths chosen from config.yml, and how player
 * rows are loaded and saved on join, quit and disable. Database asserts read the SQLite file
 * directly through the row helper, and each join, quit or save is followed by awaitTasks before
 * anything is read. Each test assigns the server field, which the after-each hook stops.
 */
package com.renvavik.core;

import com.renvavik.core.api.CoreAPI;
import com.renvavik.core.data.PlayerDataService;
import com.renvavik.core.storage.DatabaseManager;
import com.renvavik.standin.StandInPlayer;
import com.renvavik.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RZXCoreTest {
    @TempDir
    Path folder;
    private StandInServer server;

    @AfterEach
    void stop() throws InterruptedException {
        server.stop();
    }

    /**
     * Writes config.yml into RZXCore's data folder before the plugin loads.
     */
    private JavaPlugin startWithConfig(String config) throws Exception {
        // plugins/RZXCore under the temporary folder is the plugin's data folder; because
        // config.yml is already there, ConfigManager finds it and does not copy the bundled
        // default.
        Path dataFolder = Files.createDirectories(folder.resolve("plugins/RZXCore"));
        Files.writeString(dataFolder.resolve("config.yml"), config);
        server = new StandInServer(folder.toFile());
        return server.loadPlugin("");
    }

    /**
     * The player's row as "username first_join last_seen", read from the SQLite file.
     */
    private static List<String> row(JavaPlugin core, UUID uuid) throws SQLException {
        // Opens its own JDBC connection to the file instead of using the plugin's pool, so it
        // still works after the plugin is disabled and the pool is closed.
        File database = new File(core.getDataFolder(), "database.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM player_data WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            ResultSet result = statement.executeQuery();
            // Returns null when the player has no row; first_join and last_seen are read as text.
            return result.next()
                    ? List.of(result.getString("username"), result.getString("first_join"), result.getString("last_seen"))
                    : null;
        }
    }

    @Test
    void enablesWithItsFilesTablesAndServiceAndSavesAtDisable() throws Exception {
        server = new StandInServer(folder.toFile());
        JavaPlugin core = server.loadPlugin("");
        assertTrue(new File(core.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(core.getDataFolder(), "lang/en_US.yml").isFile());
        CoreAPI api = RZXCore.getAPI();
        assertEquals("1.0", api.getApiVersion());
        DatabaseManager databaseManager = api.getDatabaseManager();
        List<String> tables = new ArrayList<>();
        // The name pattern player_data% matches both tables, and the list keeps the order in which
        // the metadata returns them.
        try (Connection connection = databaseManager.getConnection();
             ResultSet result = connection.getMetaData().getTables(null, null, "player_data%", null)) {
            while (result.next()) {
                tables.add(result.getString("TABLE_NAME"));
            }
        }
        assertEquals(List.of("player_data", "player_data_extra"), tables);

        UUID uuid = UUID.randomUUID();
        server.join("Alex", uuid);
        server.awaitTasks();
        // Disabling must save the joined player's row, close the pool and clear the API, and the
        // next three asserts check each of these.
        server.getPluginManager().disablePlugin(core);
        assertEquals("Alex", row(core, uuid).get(0));
        assertThrows(SQLException.class, databaseManager::getConnection);
        assertNull(RZXCore.getAPI());
    }

    @Test
    void configWithoutStorageFallsBackToSqlite() throws Exception {
        JavaPlugin core = startWithConfig("locale: en_US\n");
        assertTrue(server.getOutput().contains("[SEVERE] [RZXCore] Missing 'storage' section in config.yml! Using SQLite defaults."));
        assertTrue(core.isEnabled());
        assertNotNull(RZXCore.getAPI());
        assertTrue(new File(core.getDataFolder(), "database.db").isFile());
    }

    @Test
    void unreachableDatabaseDisablesThePluginBeforeItRegistersAnything() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the MySQL connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only type, host and port are given, so the database name and credentials take
        // StorageFactory's defaults.
        JavaPlugin core = startWithConfig("storage:\n  type: mysql\n  host: 127.0.0.1\n  port: " + closedPort + "\n");
        assertFalse(core.isEnabled());
        assertTrue(server.getPluginManager().getListeners(core).isEmpty());
        assertNull(RZXCore.getAPI());
    }

    @Test
    void joinAndQuitLoadAndSavePlayerData() throws Exception {
        server = new StandInServer(folder.toFile());
        JavaPlugin core = server.loadPlugin("");
        UUID uuid = UUID.randomUUID();
        StandInPlayer alex = server.join("Alex", uuid);
        server.awaitTasks();
        server.quit(alex);
        server.awaitTasks();
        List<String> first = row(core, uuid);
        assertEquals("Alex", first.get(0));
        // On a first join, first_join and last_seen hold the same timestamp.
        assertEquals(first.get(1), first.get(2));

        // Five milliseconds make the second join's last_seen strictly later on a millisecond
        // clock.
        Thread.sleep(5);
        StandInPlayer alexander = server.join("Alexander", uuid);
        server.awaitTasks();
        // An int 5 is stored here; after the next quit saves it and the third join reloads it, it
        // reads back as the string 5.
        RZXCore.getAPI().getPlayerDataService().setExtraData(uuid, "test", "coins", 5);
        server.quit(alexander);
        server.awaitTasks();
        List<String> second = row(core, uuid);
        assertEquals("Alexander", second.get(0));
        // Rejoining under a new name updates username and last_seen but keeps first_join.
        assertEquals(first.get(1), second.get(1));
        assertTrue(Long.parseLong(second.get(2)) > Long.parseLong(first.get(2)));

        server.join("Alexander", uuid);
        server.awaitTasks();
        assertEquals("5", RZXCore.getAPI().getPlayerDataService().getExtraData(uuid, "test", "coins"));
    }

    @Test
    void aChangeMadeWhileASaveRunsIsSavedByTheNextSave() throws Exception {
        server = new StandInServer(folder.toFile());
        JavaPlugin core = server.loadPlugin("");
        DatabaseManager pool = RZXCore.getAPI().getDatabaseManager();
        UUID uuid = UUID.randomUUID();
        server.join("Alex", uuid);
        // A one-element array lets the proxy lambda reach the service, which is assigned only
        // after the lambda is created.
        PlayerDataService[] service = new PlayerDataService[1];
        // The main thread changes the value just after the save has read it.
        service[0] = new PlayerDataService(core, new DatabaseManager(null) {
            @Override
            public Connection getConnection() throws SQLException {
                Connection connection = pool.getConnection();
                return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                        (proxy, method, arguments) -> {
                            // The change fires only when the extra-data UPDATE is prepared, so it
                            // lands inside the save of coins 5.
                            if (method.getName().equals("prepareStatement")
                                    && ((String) arguments[0]).startsWith("UPDATE player_data_extra")) {
                                service[0].setExtraData(uuid, "test", "coins", 6);
                            }
                            return method.invoke(connection, arguments);
                        });
            }
        });
        service[0].loadPlayer(uuid, "Alex");
        server.awaitTasks();
        service[0].setExtraData(uuid, "test", "coins", 5);
        service[0].savePlayer(uuid);
        server.awaitTasks();
        // handlePlayerQuit brings the next save, and that save must write the 6.
        service[0].handlePlayerQuit(uuid);
        server.awaitTasks();

        // A new service on the plugin's pool reads what the database holds, with nothing cached
        // from the first service.
        PlayerDataService reader = new PlayerDataService(core, pool);
        reader.loadPlayer(uuid, "Alex");
        server.awaitTasks();
        assertEquals("6", reader.getExtraData(uuid, "test", "coins"));
    }
}
