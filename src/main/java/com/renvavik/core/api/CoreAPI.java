/*
 * Service contract that other plugins get through Bukkit's services manager. It hands out the
 * shared database, player data and hook managers, and builds per-plugin config and message
 * managers.
 */
package com.renvavik.core.api;

import com.renvavik.core.config.ConfigManager;
import com.renvavik.core.data.PlayerDataService;
import com.renvavik.core.hook.HookManager;
import com.renvavik.core.lang.MessageManager;
import com.renvavik.core.storage.DatabaseManager;

import org.bukkit.plugin.Plugin;

public interface CoreAPI {
    ConfigManager createConfigManager(Plugin plugin, String configFile);
    MessageManager createMessageManager(Plugin plugin, String defaultLocale);
    DatabaseManager getDatabaseManager();
    PlayerDataService getPlayerDataService();
    HookManager getHookManager();
    String getApiVersion();
}
