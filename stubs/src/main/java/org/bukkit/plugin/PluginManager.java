// Stand-in for the Paper API (see README): enables plugins and passes events to their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);
    void enablePlugin(Plugin plugin);
    void disablePlugin(Plugin plugin);
    void disablePlugins();
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
}
