package com.renvavik.core.lang;

import com.renvavik.core.config.ConfigManager;

import org.bukkit.plugin.Plugin;

/**
 * Messages from lang/&lt;locale&gt;.yml in the plugin's data folder, written from the bundled copy
 * the first time.
 */
public class MessageManager {
    private final ConfigManager messages;

    public MessageManager(Plugin plugin, String locale) {
        this.messages = new ConfigManager(plugin, "lang/" + locale + ".yml");
        this.messages.load();
    }

    /**
     * Returns the message under key, or the key itself when the file has none. The placeholders
     * are name/value pairs: ("command", "profile") replaces {command} with profile.
     */
    public String getMessage(String key, String... placeholders) {
        String message = messages.getConfig().getString(key, key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return message;
    }
}
