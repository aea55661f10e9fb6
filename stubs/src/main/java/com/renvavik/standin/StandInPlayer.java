// Stand-in for the Paper server (see README): an online player.
package com.renvavik.standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Prints what it receives and what it opens on the server console.
 */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Inventory inventory = new StandInInventory(36, Component.text("Inventory"));
    private boolean op;
    private InventoryView openInventory;

    public StandInPlayer(StandInServer server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Unlike Paper, no permission defaults are consulted: an operator holds every permission,
        // and anyone else only those added, so even a permission that defaults to true is false.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /**
     * An operator has every permission.
     */
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // Unlike Paper, no InventoryOpenEvent is fired; only the previous view's close event is.
        closeInventory();
        openInventory = new InventoryView(top, inventory, this);
        server.print(name + " opened " + plainText(((StandInInventory) top).getTitle()) + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) {
                server.print("  " + slot + ": " + item.getType() + " " + plainText(item.getItemMeta().displayName()));
            }
        }
        return openInventory;
    }

    /**
     * Fires InventoryCloseEvent when an inventory is open.
     */
    @Override
    public void closeInventory() {
        InventoryView view = openInventory;
        if (view != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    private static String plainText(Component component) {
        return component instanceof TextComponent text ? "\"" + text.content() + "\"" : "";
    }
}
