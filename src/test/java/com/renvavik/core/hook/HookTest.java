/*
 * Loads RZXCore next to Vault or PlaceholderAPI plugins added with loadStandIn, then checks the
 * startup log lines and what the HookManager reports in each case. The placeholder test inserts a
 * player_data row directly through the core's pool before the player joins, so the join loads a
 * known first_join and the expected resolved text can be built exactly.
 */
package com.renvavik.core.hook;

import com.renvavik.core.RZXCore;
import com.renvavik.standin.StandInPlayer;
import com.renvavik.standin.StandInServer;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HookTest {
    @TempDir
    Path folder;
    private StandInServer server;

    @AfterEach
    void stop() throws InterruptedException {
        server.stop();
    }

    @Test
    void detectsVaultWithAndWithoutEconomy() throws Exception {
        // Each scenario uses its own folder and server, and the previous server is stopped first.
        server = new StandInServer(folder.resolve("economy").toFile());
        JavaPlugin vault = server.loadStandIn("Vault");
        // VaultHook.setup looks for a registered Economy provider; the second scenario loads Vault
        // without one.
        server.getServicesManager().register(Economy.class, new Economy() { }, vault, ServicePriority.Normal);
        server.loadPlugin("");
        assertTrue(server.getOutput().contains("[INFO] [RZXCore] Vault integration: ENABLED"));
        assertTrue(RZXCore.getAPI().getHookManager().isVaultEnabled());
        server.stop();

        server = new StandInServer(folder.resolve("no-economy").toFile());
        server.loadStandIn("Vault");
        server.loadPlugin("");
        assertTrue(server.getOutput().contains("[INFO] [RZXCore] Vault integration: Economy provider not found"));
        assertFalse(RZXCore.getAPI().getHookManager().isVaultEnabled());
        server.stop();

        server = new StandInServer(folder.resolve("no-vault").toFile());
        server.loadPlugin("");
        assertTrue(server.getOutput().contains("[INFO] [RZXCore] Vault integration: NOT FOUND"));
    }

    @Test
    void answersPlaceholdersFromPlayerData() throws Exception {
        server = new StandInServer(folder.toFile());
        PlaceholderAPIPlugin placeholderAPI = (PlaceholderAPIPlugin) server.loadStandIn("PlaceholderAPI");
        server.loadPlugin("");
        assertTrue(placeholderAPI.getExpansions().get("rzxcore") instanceof PlaceholderAPIHook);

        UUID uuid = UUID.randomUUID();
        // 26 * 60 + 5 = 1565 minutes, which is 93,900,000 ms, and one more second goes back beyond
        // that, so the expected playtime reads 26h 5m.
        long firstJoin = System.currentTimeMillis() - (26 * 60 + 5) * 60_000L - 1_000L;
        try (Connection connection = RZXCore.getAPI().getDatabaseManager().getConnection();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO player_data VALUES (?, ?, ?, ?)")) {
            insert.setString(1, uuid.toString());
            insert.setString(2, "Alex");
            insert.setLong(3, firstJoin);
            insert.setLong(4, firstJoin);
            insert.executeUpdate();
        }
        StandInPlayer player = server.join("Alex", uuid);
        server.awaitTasks();
        // last_seen is read after the join because the join sets it, and the expected text uses
        // that value.
        long lastSeen = RZXCore.getAPI().getPlayerDataService().getPlayerData(uuid).getLastSeen();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
        // Both timestamps are formatted in the system time zone, and the unknown %rzxcore_x% stays
        // as typed.
        assertEquals("26h 5m " + format.format(Instant.ofEpochMilli(firstJoin)) + " " + format.format(Instant.ofEpochMilli(lastSeen))
                        + " %rzxcore_x%",
                RZXCore.getAPI().getHookManager().resolvePlaceholders(player,
                        "%rzxcore_playtime% %rzxcore_first_join% %rzxcore_last_seen% %rzxcore_x%"));
        // A player with no loaded data and a null player both give N/A.
        assertEquals("N/A", PlaceholderAPI.setPlaceholders(new StandInPlayer(server, "Ghost", UUID.randomUUID()), "%rzxcore_playtime%"));
        assertEquals("N/A", PlaceholderAPI.setPlaceholders(null, "%rzxcore_playtime%"));
    }

    @Test
    void leavesTextAloneWithoutPlaceholderAPI() throws Exception {
        server = new StandInServer(folder.toFile());
        server.loadPlugin("");
        String text = "%rzxcore_playtime%";
        // assertSame shows that without PlaceholderAPI the very same String object comes back
        // untouched.
        assertSame(text, RZXCore.getAPI().getHookManager().resolvePlaceholders(null, text));
        assertTrue(server.getOutput().contains("[INFO] [RZXCore] PlaceholderAPI integration: NOT FOUND"));
    }
}
