// Stand-in for the Paper API (see README): the server's plugin manager.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    private record RegisteredListener(Listener listener, Plugin plugin, Method method) {
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * A plugin whose onEnable throws is logged and disabled.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + ((JavaPlugin) plugin).getPluginMeta().getVersion());
        // Only a RuntimeException is caught here, while the server catches any Throwable thrown by
        // onEnable.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (RuntimeException e) {
            plugin.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Unlike the server, this stub leaves the plugin's listeners and services registered, and
        // lets an exception from onDisable propagate.
        if (((JavaPlugin) plugin).isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }

    /**
     * Disables every plugin, the last enabled first.
     */
    @Override
    public void disablePlugins() {
        List<Plugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            disablePlugin(enabled.get(i));
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count here, and a disabled plugin may register. The server also
        // scans declared methods and refuses plugins that are not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                listeners.add(new RegisteredListener(listener, plugin, method));
            }
        }
    }

    /**
     * The listeners that a plugin has registered.
     */
    public List<Listener> getListeners(Plugin plugin) {
        return listeners.stream().filter(r -> r.plugin() == plugin).map(RegisteredListener::listener).toList();
    }

    /**
     * Runs every handler whose parameter accepts the event. A handler that throws is logged and
     * the others still run.
     */
    @Override
    public void callEvent(Event event) {
        for (RegisteredListener registered : listeners) {
            if (registered.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registered.method().invoke(registered.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    registered.plugin().getLogger().log(Level.SEVERE, "Could not pass "
                            + event.getClass().getSimpleName() + " to " + registered.plugin().getName(), e.getCause());
                }
            }
        }
    }
}
