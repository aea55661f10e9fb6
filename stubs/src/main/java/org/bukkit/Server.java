// Stand-in for the Paper API (see README): the server, as com.renvavik.standin.StandInServer runs it.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    AsyncScheduler getAsyncScheduler();
    CommandMap getCommandMap();
    Collection<? extends Player> getOnlinePlayers();

    /**
     * Null when no player with that id is online.
     */
    Player getPlayer(UUID id);

    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
