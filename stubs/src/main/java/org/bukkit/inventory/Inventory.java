// Stand-in for the Paper API (see README): a numbered row of item slots.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
