// Stand-in for the Paper API (see README): fired when a player clicks a slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Raw slots number the top inventory from 0, then the player's own inventory. When the event is
 * cancelled, the server leaves the clicked item where it is.
 */
public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * The slot within the clicked inventory.
     */
    public int getSlot() {
        int topSize = view.getTopInventory().getSize();
        return rawSlot < topSize ? rawSlot : rawSlot - topSize;
    }

    /**
     * Null for a raw slot outside both inventories.
     */
    public Inventory getClickedInventory() {
        int topSize = view.getTopInventory().getSize();
        if (rawSlot < 0 || rawSlot >= topSize + view.getBottomInventory().getSize()) {
            return null;
        }
        return rawSlot < topSize ? view.getTopInventory() : view.getBottomInventory();
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
