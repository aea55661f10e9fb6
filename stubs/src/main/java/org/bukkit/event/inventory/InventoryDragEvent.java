// Stand-in for the Paper API (see README): fired when a player spreads the cursor stack over
// slots of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/**
 * When the event is cancelled, the server puts no item in the dragged slots.
 */
public class InventoryDragEvent extends Event {
    private final InventoryView view;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view) {
        this.view = view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
