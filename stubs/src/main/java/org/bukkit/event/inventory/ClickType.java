// Stand-in for the Paper API (see README): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT
}
