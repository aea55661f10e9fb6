package com.renvavik.core.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * One YAML file in a plugin's data folder. The plugin's bundled copy is written there the first
 * time, so the operator always has a file to edit.
 */
public class ConfigManager {
    private final Plugin plugin;
    private final String fileName;
    private YamlConfiguration config;

    public ConfigManager(Plugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
    }

    /**
     * Writes the bundled default when the file does not exist yet, then (re)loads the file. A
     * plugin that carries no default gets an empty configuration.
     */
    public void load() {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            try (InputStream defaults = plugin.getResource(fileName)) {
                if (defaults != null) {
                    file.getParentFile().mkdirs();
                    Files.copy(defaults, file.toPath());
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to save default " + fileName + ": " + e.getMessage());
            }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public YamlConfiguration getConfig() {
        return config;
    }
}
