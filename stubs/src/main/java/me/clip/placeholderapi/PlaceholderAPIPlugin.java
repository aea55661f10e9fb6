// Stand-in for PlaceholderAPI (see README): the plugin, holding the registered expansions.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /**
     * Expansions by lowercase identifier.
     */
    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }
}
