package com.renvavik.core.hook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.Plugin;

/**
 * Vault integration. Only built when Vault is present, so Vault's classes are never loaded
 * without it.
 */
public class VaultHook {

    private final Plugin plugin;

    public VaultHook(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Answers whether an Economy provider is registered in the server's services manager.
     */
    public boolean setup() {
        return plugin.getServer().getServicesManager().getRegistration(Economy.class) != null;
    }
}
