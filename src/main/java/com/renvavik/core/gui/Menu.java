package com.renvavik.core.gui;

import java.util.Map;
import java.util.function.BiConsumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A built Menu ready to be opened for a player.
 * Created via {@link MenuBuilder#build()}.
 */
public class Menu {

    private final String title;
    private final int size;
    private final Map<Integer, ItemStack> items;
    private final Map<Integer, BiConsumer<Player, ClickType>> clickHandlers;
    private final int currentPage;
    private final int totalPages;

    /**
     * Package-private constructor. Use {@link MenuBuilder} to create menus.
     *
     * @param title         the menu title
     * @param size          the inventory size
     * @param items         slot → item mappings
     * @param clickHandlers slot → click handler mappings
     * @param currentPage   the current page index (0-based)
     * @param totalPages    the total number of pages
     */
    Menu(String title, int size, Map<Integer, ItemStack> items,
         Map<Integer, BiConsumer<Player, ClickType>> clickHandlers,
         int currentPage, int totalPages) {
        this.title = title;
        this.size = size;
        this.items = items;
        this.clickHandlers = clickHandlers;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
    }

    /**
     * Opens this menu for the given player.
     */
    public void open(Player player) {
        Inventory inventory = Bukkit.createInventory(null, size, Component.text(title));
        for (Map.Entry<Integer, ItemStack> entry : items.entrySet()) {
            // Only slots below the inventory size are placed. Larger keys are dropped without
            // error, so a menu can hold items for a bigger layout.
            if (entry.getKey() < size) {
                inventory.setItem(entry.getKey(), entry.getValue());
            }
        }
        // Opening closes any inventory still open, and that close unregisters the player's menu,
        // so this menu is registered after it is shown. The map is keyed by player UUID, so this
        // replaces any menu registered earlier for the same player.
        player.openInventory(inventory);
        MenuListener.registerMenu(player.getUniqueId(), this);
    }

    /**
     * Handles a click event at the given slot for the given player.
     */
    public void handleClick(Player player, int slot, ClickType clickType) {
        // Slots without a handler do nothing here. The listener has already cancelled the click,
        // so the item still cannot be taken.
        BiConsumer<Player, ClickType> handler = clickHandlers.get(slot);
        if (handler != null) {
            handler.accept(player, clickType);
        }
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
