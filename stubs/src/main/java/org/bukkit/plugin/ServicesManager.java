// Stand-in for the Paper API (see README): where plugins offer services to each other.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);
    void unregisterAll(Plugin plugin);

    /**
     * The provider of the highest priority, or null when there is none.
     */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
