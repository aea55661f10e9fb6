package com.renvavik.core.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Listens for inventory click events and routes them to the appropriate
 * {@link Menu} instance for the player. Drags are cancelled like clicks.
 * <p>
 * Provides {@link #registerMenu} and {@link #unregisterMenu} static methods
 * for menu lifecycle management.
 */
public class MenuListener implements Listener {

    /**
     * This is static, so every listener instance shares it. It holds at most one menu per player
     * and is cleared on any inventory close.
     */
    private static final Map<UUID, Menu> activeMenus = new ConcurrentHashMap<>();

    /**
     * Registers a menu as the active menu for a player.
     *
     * @param playerId the player's UUID
     * @param menu     the menu to register
     */
    public static void registerMenu(UUID playerId, Menu menu) {
        activeMenus.put(playerId, menu);
    }

    /**
     * Unregisters the active menu for a player.
     *
     * @param playerId the player's UUID
     */
    public static void unregisterMenu(UUID playerId) {
        activeMenus.remove(playerId);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Menu menu = activeMenus.get(player.getUniqueId());
        // Players without a registered menu are ignored. All clicks by a player with a menu are
        // cancelled below, including clicks in their own inventory.
        if (menu == null) return;

        // Cancel the event if this is a menu we manage
        event.setCancelled(true);

        // Only handle clicks in the top inventory (the menu itself)
        if (event.getClickedInventory() == null) return;
        // Clicks in the player's own inventory stay cancelled but run no handler.
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        // In the top inventory the raw slot matches the menu slot index, because raw slots number
        // the top inventory from 0.
        menu.handleClick(player, event.getRawSlot(), event.getClick());
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // A drag could put the cursor stack into menu slots, so every drag by a player with a menu
        // is cancelled.
        if (activeMenus.containsKey(event.getWhoClicked().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // Closing any inventory clears the entry, not only closing a menu.
        unregisterMenu(player.getUniqueId());
    }
}
