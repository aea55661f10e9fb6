// Stand-in for the Paper API (see README): a section of a YAML configuration, read by dotted paths.
package org.bukkit.configuration;

public interface ConfigurationSection {
    String getString(String path, String def);
    int getInt(String path, int def);
    ConfigurationSection getConfigurationSection(String path);
    ConfigurationSection createSection(String path);
    void set(String path, Object value);
}
