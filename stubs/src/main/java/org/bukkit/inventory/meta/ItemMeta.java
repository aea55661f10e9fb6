// Stand-in for the Paper API (see README): the display data of an item.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();
    void displayName(Component displayName);
}
