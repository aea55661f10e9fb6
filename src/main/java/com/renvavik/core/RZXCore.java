/*
 * Plugin entry point that builds the shared services at enable time in a fixed order: config,
 * messages, database, player data, cooldowns, hooks, then event listeners and the CoreAPI service.
 * Each later step uses what the earlier ones built. A failed database connection disables the
 * plugin before any of those later steps run. On disable, player data is saved before the database
 * is closed, and then the plugin's services are unregistered.
 */
package com.renvavik.core;

import com.renvavik.core.api.CoreAPI;
import com.renvavik.core.config.ConfigManager;
import com.renvavik.core.data.PlayerDataService;
import com.renvavik.core.gui.MenuListener;
import com.renvavik.core.hook.HookManager;
import com.renvavik.core.impl.CoreAPIImpl;
import com.renvavik.core.lang.MessageManager;
import com.renvavik.core.storage.DatabaseManager;
import com.renvavik.core.storage.StorageFactory;
import com.renvavik.core.util.CooldownManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as its own listener in onEnable. The join and quit handlers assume playerDataService
 * and cooldownManager are set, which holds once onEnable has passed the database step.
 */
public class RZXCore extends JavaPlugin implements Listener {

    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private PlayerDataService playerDataService;
    private HookManager hookManager;
    private CooldownManager cooldownManager;

    @Override
    public void onEnable() {
        // Initialize config
        this.configManager = new ConfigManager(this, "config.yml");
        this.configManager.load();

        // Initialize message manager
        String locale = configManager.getConfig().getString("locale", "en_US");
        new MessageManager(this, locale);

        // Initialize database with safe config retrieval
        ConfigurationSection storageSection = configManager.getConfig().getConfigurationSection("storage");
        // A missing storage section is filled in memory with the SQLite type and a pool size of
        // 10, so the factory always gets a non-null section; this code does not write it back to
        // the file.
        if (storageSection == null) {
            getLogger().severe("Missing 'storage' section in config.yml! Using SQLite defaults.");
            configManager.getConfig().createSection("storage");
            configManager.getConfig().set("storage.type", "sqlite");
            configManager.getConfig().set("storage.pool.maximum-pool-size", 10);
            storageSection = configManager.getConfig().getConfigurationSection("storage");
        }
        this.databaseManager = StorageFactory.create(storageSection, getDataFolder());
        // On a connection failure the plugin disables itself and returns, so the data service,
        // listeners and API are never created; the null checks in onDisable cover this case.
        try {
            this.databaseManager.connect();
            getLogger().info("Database connection established successfully.");
        } catch (Exception e) {
            getLogger().severe("Failed to connect to database: " + e.getMessage());
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Initialize player data service
        this.playerDataService = new PlayerDataService(this, databaseManager);
        this.playerDataService.initialize();

        // Initialize cooldown manager
        this.cooldownManager = new CooldownManager();

        // Initialize hook manager
        this.hookManager = new HookManager(this, this.playerDataService);
        this.hookManager.detectHooks();

        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);

        // Register API service
        CoreAPI api = new CoreAPIImpl(databaseManager, playerDataService, hookManager);
        // The API is published through Bukkit's services manager under the CoreAPI interface,
        // which is how getAPI and other plugins look it up.
        getServer().getServicesManager().register(
                CoreAPI.class,
                api,
                this,
                ServicePriority.Normal
        );

        getLogger().info("RZXCore v" + getPluginMeta().getVersion() + " enabled successfully!");
        getLogger().info("API version: " + api.getApiVersion());
    }

    @Override
    public void onDisable() {
        // Save all player data
        if (playerDataService != null) {
            getLogger().info("Saving all player data...");
            // saveAllPlayers runs on this thread, so its writes finish before the database is
            // closed below.
            playerDataService.saveAllPlayers();
        }

        // Close database
        if (databaseManager != null) {
            databaseManager.close();
            getLogger().info("Database connection closed.");
        }

        // Unregister services
        getServer().getServicesManager().unregisterAll(this);

        getLogger().info("RZXCore disabled.");
    }

    // Event handlers
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Loading runs asynchronously, so the data service holds nothing for this player until
        // that task finishes.
        playerDataService.loadPlayer(event.getPlayer().getUniqueId(), event.getPlayer().getName());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The quit save is queued asynchronously, while cooldowns are cleared at once on this
        // thread.
        playerDataService.handlePlayerQuit(event.getPlayer().getUniqueId());
        cooldownManager.clearCooldowns(event.getPlayer().getUniqueId());
    }

    /**
     * Get the API instance
     */
    public static CoreAPI getAPI() {
        // Returns null when no CoreAPI is registered, for example before onEnable registers it or
        // after onDisable unregisters it.
        RegisteredServiceProvider<CoreAPI> provider = Bukkit.getServicesManager().getRegistration(CoreAPI.class);
        return provider != null ? provider.getProvider() : null;
    }
}
