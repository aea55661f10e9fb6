/*
 * Wraps one ItemStack and its ItemMeta: setters change the meta, and build writes the meta back
 * onto the stack and returns that same stack.
 */
package com.renvavik.core.util;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fluent builder for menu items.
 */
public class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(Component name) {
        meta.displayName(name);
        return this;
    }

    public ItemStack build() {
        // getItemMeta hands out a copy, so until this line the display name is set only on that
        // copy.
        item.setItemMeta(meta);
        return item;
    }
}
