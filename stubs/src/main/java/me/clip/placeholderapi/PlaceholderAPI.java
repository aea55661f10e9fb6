// Stand-in for PlaceholderAPI (see README): replaces %identifier_params% placeholders in a text.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /**
     * Each placeholder of a registered expansion becomes what the expansion answers; one it
     * answers null for stays as written.
     */
    public static String setPlaceholders(Player player, String text) {
        PlaceholderAPIPlugin plugin = (PlaceholderAPIPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = plugin.getExpansions().get(matcher.group(1).toLowerCase());
            String value = expansion != null ? expansion.onPlaceholderRequest(player, matcher.group(2)) : null;
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
