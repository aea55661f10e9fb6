// Stand-in for the Paper API (see README): a player as an entity with inventories.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();

    /**
     * Closes the inventory that is open first, firing its InventoryCloseEvent.
     */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
