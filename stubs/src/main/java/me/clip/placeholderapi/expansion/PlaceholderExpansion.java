// Stand-in for PlaceholderAPI (see README): a set of placeholders under one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /**
     * The value of %identifier_params%, or null when params names no placeholder.
     */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Registers with the PlaceholderAPI plugin, when it is loaded and canRegister() allows it.
     */
    public boolean register() {
        if (!(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin plugin)
                || !canRegister()) {
            return false;
        }
        plugin.getExpansions().put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
