// Stand-in for the Paper API (see README): what a plugin's plugin.yml declares.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getVersion();
}
