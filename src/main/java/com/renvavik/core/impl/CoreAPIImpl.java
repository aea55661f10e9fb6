/*
 * Hands out the database pool, player data service and hook manager it receives at construction,
 * and builds config and message managers for any plugin on request. Both factories load their file
 * before returning, first writing the calling plugin's bundled copy into its data folder when the
 * file is absent.
 */
package com.renvavik.core.impl;

import com.renvavik.core.api.CoreAPI;
import com.renvavik.core.config.ConfigManager;
import com.renvavik.core.data.PlayerDataService;
import com.renvavik.core.hook.HookManager;
import com.renvavik.core.lang.MessageManager;
import com.renvavik.core.storage.DatabaseManager;

import org.bukkit.plugin.Plugin;

/**
 * The CoreAPI that RZXCore registers at enable.
 */
public class CoreAPIImpl implements CoreAPI {
    /**
     * getApiVersion returns this value, and the enable test expects 1.0.
     */
    private static final String API_VERSION = "1.0";

    private final DatabaseManager databaseManager;
    private final PlayerDataService playerDataService;
    private final HookManager hookManager;

    public CoreAPIImpl(DatabaseManager databaseManager, PlayerDataService playerDataService, HookManager hookManager) {
        this.databaseManager = databaseManager;
        this.playerDataService = playerDataService;
        this.hookManager = hookManager;
    }

    /**
     * The returned manager is already loaded.
     */
    @Override
    public ConfigManager createConfigManager(Plugin plugin, String configFile) {
        ConfigManager configManager = new ConfigManager(plugin, configFile);
        configManager.load();
        return configManager;
    }

    @Override
    public MessageManager createMessageManager(Plugin plugin, String defaultLocale) {
        // Each call builds a new manager that reads lang/<defaultLocale>.yml from the calling
        // plugin's folder; nothing is cached, so repeated calls read the file again.
        return new MessageManager(plugin, defaultLocale);
    }

    @Override
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    @Override
    public PlayerDataService getPlayerDataService() {
        return playerDataService;
    }

    @Override
    public HookManager getHookManager() {
        return hookManager;
    }

    @Override
    public String getApiVersion() {
        return API_VERSION;
    }
}
