// Stand-in for the Paper API (see README): the base class of a plugin's main class.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private String version;
    private File dataFolder;
    private String resourcePrefix;
    private boolean enabled;

    /**
     * What the server's plugin loader sets up. A plugin's files are looked up on the class path
     * under resourcePrefix, where its plugin.yml lies.
     */
    public final void init(Server server, String name, String version, File dataFolder, String resourcePrefix) {
        this.server = server;
        this.name = name;
        this.version = version;
        this.dataFolder = dataFolder;
        this.resourcePrefix = resourcePrefix;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs onEnable or onDisable when the state changes. A plugin may disable itself while it
     * enables.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public PluginMeta getPluginMeta() {
        return () -> version;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(resourcePrefix + filename);
    }
}
