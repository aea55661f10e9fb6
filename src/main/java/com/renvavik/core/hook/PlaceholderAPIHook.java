package com.renvavik.core.hook;

import com.renvavik.core.data.PlayerData;
import com.renvavik.core.data.PlayerDataService;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * PlaceholderAPI expansion providing rzxcore-specific placeholders.
 * <p>
 * Supported placeholders:
 * <ul>
 *   <li>{@code %rzxcore_playtime%} — time between first join and last seen, formatted as "Xh Ym"</li>
 *   <li>{@code %rzxcore_first_join%} — formatted first join date</li>
 *   <li>{@code %rzxcore_last_seen%} — formatted last seen date</li>
 * </ul>
 */
public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final PlayerDataService playerDataService;

    /**
     * Dates use the server's default time zone, so the output depends on the host setting.
     */
    private static final DateTimeFormatter FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Creates the PlaceholderAPI hook.
     *
     * @param plugin            the plugin instance
     * @param playerDataService service for retrieving player data
     */
    public PlaceholderAPIHook(Plugin plugin, PlayerDataService playerDataService) {
        this.playerDataService = playerDataService;
    }

    @Override
    public String getIdentifier() {
        // The identifier becomes the placeholder prefix, as in %rzxcore_playtime%.
        return "rzxcore";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Requests without a player, such as from the console or for offline contexts, get "N/A".
        if (player == null) return "N/A";

        PlayerData data = playerDataService.getPlayerData(player.getUniqueId());
        if (data == null) return "N/A";

        return switch (params) {
            case "playtime" -> {
                // This is the span from first join to last seen, not time spent online. For
                // example, 26h 5m shows as "26h 5m" because hours are not wrapped at 24, and a
                // last-seen before first-join gives negative parts.
                Duration duration = Duration.between(
                        Instant.ofEpochMilli(data.getFirstJoin()),
                        Instant.ofEpochMilli(data.getLastSeen()));
                yield duration.toHours() + "h " + duration.toMinutesPart() + "m";
            }
            case "first_join" -> FORMATTER.format(Instant.ofEpochMilli(data.getFirstJoin()));
            case "last_seen" -> FORMATTER.format(Instant.ofEpochMilli(data.getLastSeen()));
            // Returning null tells PlaceholderAPI the placeholder is unknown, so the text is left
            // unchanged.
            default -> null;
        };
    }

    /**
     * Resolves a string containing PlaceholderAPI placeholders.
     *
     * @param player the player context
     * @param text   the text with placeholders
     * @return the resolved text
     */
    public static String resolvePlaceholders(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
