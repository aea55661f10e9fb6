package com.renvavik.core.hook;

import com.renvavik.core.data.PlayerDataService;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Detects and manages integrations with optional third-party plugins.
 * <p>
 * Detects Vault and PlaceholderAPI via
 * {@code Bukkit.getPluginManager().getPlugin()}, then registers
 * appropriate hooks. All detection is wrapped in try-catch for
 * {@link NoClassDefFoundError} to gracefully handle missing plugins.
 */
public class HookManager {

    private final Plugin plugin;
    private final PlayerDataService playerDataService;

    /**
     * These stay null or false until detectHooks() runs.
     */
    private VaultHook vaultHook;
    private boolean placeholderAPIEnabled;
    private boolean vaultEnabled;

    /**
     * Creates the HookManager.
     *
     * @param plugin            the plugin instance
     * @param playerDataService service passed to the PlaceholderAPI expansion
     */
    public HookManager(Plugin plugin, PlayerDataService playerDataService) {
        this.plugin = plugin;
        this.playerDataService = playerDataService;
    }

    /**
     * Detects available optional plugins and registers hooks.
     * <p>
     * Logs the result of each detection for operator visibility.
     */
    public void detectHooks() {
        // Vault detection
        try {
            // The name lookup only shows the plugin is present. Building the hook inside the try
            // turns missing classes into a caught NoClassDefFoundError, which is an Error and not
            // an Exception.
            if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
                vaultHook = new VaultHook(plugin);
                // vaultHook stays set even when setup() fails, so callers should check
                // isVaultEnabled() rather than test for null.
                vaultEnabled = vaultHook.setup();
                plugin.getLogger().info(vaultEnabled
                        ? "Vault integration: ENABLED"
                        : "Vault integration: Economy provider not found");
            } else {
                plugin.getLogger().info("Vault integration: NOT FOUND");
            }
        } catch (NoClassDefFoundError | Exception e) {
            // Class-loading failures are logged the same way as an absent plugin.
            plugin.getLogger().info("Vault integration: NOT FOUND");
        }

        // PlaceholderAPI detection
        try {
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                PlaceholderAPIHook papiHook = new PlaceholderAPIHook(plugin, playerDataService);
                // The flag below is set only if building and registering the expansion throw
                // nothing.
                papiHook.register();
                placeholderAPIEnabled = true;
                plugin.getLogger().info("PlaceholderAPI integration: ENABLED");
            } else {
                plugin.getLogger().info("PlaceholderAPI integration: NOT FOUND");
            }
        } catch (NoClassDefFoundError | Exception e) {
            // The flag is reset so resolvePlaceholders() never calls into PlaceholderAPI after a
            // failed hook.
            placeholderAPIEnabled = false;
            plugin.getLogger().info("PlaceholderAPI integration: NOT FOUND");
        }
    }

    public boolean isVaultEnabled() {
        return vaultEnabled;
    }

    public boolean isPlaceholderAPIEnabled() {
        return placeholderAPIEnabled;
    }

    public VaultHook getVaultHook() {
        return vaultHook;
    }

    /**
     * Resolves PlaceholderAPI placeholders if the PlaceholderAPI hook is active.
     * Returns the raw string if PlaceholderAPI is not installed.
     *
     * @param player the player for placeholder context
     * @param text   the text containing placeholders
     * @return the resolved text, or the original if PAPI is absent
     */
    public String resolvePlaceholders(Player player, String text) {
        // This guard keeps PlaceholderAPI classes from being loaded when the hook is inactive.
        // Without it, the raw text comes back unchanged.
        if (placeholderAPIEnabled) {
            return PlaceholderAPIHook.resolvePlaceholders(player, text);
        }
        return text;
    }
}
