// Stand-in for the Paper API (see README): the server's services manager.
package org.bukkit.plugin;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleServicesManager implements ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new CopyOnWriteArrayList<>();

    /**
     * Unlike the server, this stub fires no ServiceRegisterEvent here, nor a
     * ServiceUnregisterEvent in unregisterAll.
     */
    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    public void unregisterAll(Plugin plugin) {
        providers.removeIf(registration -> registration.getPlugin() == plugin);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.stream()
                .filter(registration -> registration.getService() == service)
                .max(Comparator.comparing(RegisteredServiceProvider::getPriority))
                .orElse(null);
    }
}
