// Stand-in for the Paper API (see README): a loaded plugin.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();
    Logger getLogger();
    Server getServer();
    File getDataFolder();

    /**
     * A file the plugin carries, or null.
     */
    InputStream getResource(String filename);
}
