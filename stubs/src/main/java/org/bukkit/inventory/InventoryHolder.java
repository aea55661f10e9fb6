// Stand-in for the Paper API (see README): what owns an inventory; menus pass none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
