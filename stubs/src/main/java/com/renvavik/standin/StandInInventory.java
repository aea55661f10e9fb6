// Stand-in for the Paper server (see README): an inventory with a title.
package com.renvavik.standin;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final ItemStack[] items;
    private final Component title;

    /**
     * Accepts any size, unlike Paper, which requires a multiple of 9.
     */
    public StandInInventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }
}
