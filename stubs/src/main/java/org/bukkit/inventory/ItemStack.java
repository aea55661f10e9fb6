// Stand-in for the Paper API (see README): an item of a material with a display name.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * As on the server, getItemMeta() hands out a copy that setItemMeta() writes back.
 */
public class ItemStack {
    private final Material type;
    private Component displayName;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        Meta meta = new Meta();
        meta.displayName = displayName;
        return meta;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.displayName = itemMeta.displayName();
        return true;
    }

    private static class Meta implements ItemMeta {
        private Component displayName;

        @Override
        public Component displayName() {
            return displayName;
        }

        @Override
        public void displayName(Component displayName) {
            this.displayName = displayName;
        }
    }
}
