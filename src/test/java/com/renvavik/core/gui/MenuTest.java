/*
 * Builds chest menus with MenuBuilder and opens them for a joined player to check size rounding,
 * page layout inside a border, the navigation arrows and click routing. Sixty named paper items
 * fill the paginated area. top() reads whatever inventory the player has open, so each assert sees
 * the page opened last.
 */
package com.renvavik.core.gui;

import com.renvavik.core.util.ItemBuilder;
import com.renvavik.standin.StandInPlayer;
import com.renvavik.standin.StandInServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest {
    @TempDir
    Path folder;
    private StandInServer server;
    private StandInPlayer player;
    private final ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
    private final List<ItemStack> items = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile());
        server.loadPlugin("");
        player = server.join("Alex", UUID.randomUUID());
        for (int i = 0; i < 60; i++) {
            items.add(new ItemBuilder(Material.PAPER).name(Component.text("Item " + i)).build());
        }
    }

    @AfterEach
    void stop() throws InterruptedException {
        server.stop();
    }

    private Inventory top() {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void buildsPagesWithinTheBorder() {
        // Sizes round up to whole rows of nine and stay between 9 and 54: 10 gives 18, 60 gives 54
        // and 0 gives 9.
        assertEquals(18, new MenuBuilder("Menu", 10).build().getSize());
        assertEquals(54, new MenuBuilder("Menu", 60).build().getSize());
        assertEquals(9, new MenuBuilder("Menu", 0).build().getSize());

        ItemStack fixed = new ItemStack(Material.PAPER);
        // A border on six rows leaves 28 inner slots; the fixed item at 10 takes one, so each page
        // holds 27 items and 60 items make pages of 27, 27 and 6.
        MenuBuilder builder = new MenuBuilder("Shop", 54).fillBorder(pane).setItem(10, fixed).setPaginatedItems(items, null);
        assertEquals(3, builder.build().getTotalPages());
        // Page numbers below 0 or above 2 clamp to the nearest page.
        assertEquals(2, builder.build(7).getCurrentPage());
        assertEquals(0, builder.build(-1).getCurrentPage());

        builder.open(player);
        assertEquals(54, top().getSize());
        assertSame(fixed, top().getItem(10));
        // The first page fills inner slots from 11, just after the fixed slot, through 43, the
        // last inner slot, which holds item 26.
        assertSame(items.get(0), top().getItem(11));
        assertSame(items.get(26), top().getItem(43));
        // On the first page slot 48 keeps the border pane and slot 50 shows the next-page arrow;
        // on the last page these swap.
        assertSame(pane, top().getItem(48));
        assertEquals(Material.ARROW, top().getItem(50).getType());

        builder.open(player, 2);
        assertSame(items.get(54), top().getItem(11));
        assertSame(items.get(59), top().getItem(16));
        assertNull(top().getItem(19));
        assertEquals(Material.ARROW, top().getItem(48).getType());
        assertSame(pane, top().getItem(50));
    }

    @Test
    void routesClicksToTheOpenMenu() {
        List<ClickType> clicks = new ArrayList<>();
        MenuBuilder builder = new MenuBuilder("Shop", 54).fillBorder(pane)
                .setItem(4, pane, (clicker, type) -> clicks.add(type))
                .setPaginatedItems(items, null);
        builder.open(player);
        assertTrue(server.click(player, 4, ClickType.RIGHT).isCancelled());
        assertEquals(List.of(ClickType.RIGHT), clicks);
        // Raw slot 58 lies past the 54-slot top inventory, in the player's own inventory: the
        // click is still cancelled, but no handler runs.
        assertTrue(server.click(player, 54 + 4, ClickType.LEFT).isCancelled());
        assertEquals(1, clicks.size());
        InventoryDragEvent drag = new InventoryDragEvent(player.getOpenInventory());
        server.getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());

        server.click(player, 50, ClickType.LEFT);
        // Without a fixed item, 28 items fit on a page, so page 1 starts with item 28 at slot 10.
        assertSame(items.get(28), top().getItem(10));
        server.click(player, 48, ClickType.LEFT);
        assertSame(items.get(0), top().getItem(10));

        builder.open(player);
        // Reopening the same builder keeps the slot 4 handler bound.
        server.click(player, 4, ClickType.LEFT);
        assertEquals(2, clicks.size());

        player.closeInventory();
        Inventory chest = Bukkit.createInventory(null, 9, Component.text("Chest"));
        chest.setItem(0, pane);
        player.openInventory(chest);
        // An inventory not built by MenuBuilder is left alone: the click and the drag are not
        // cancelled, and the click empties slot 0.
        assertFalse(server.click(player, 0, ClickType.LEFT).isCancelled());
        InventoryDragEvent chestDrag = new InventoryDragEvent(player.getOpenInventory());
        server.getPluginManager().callEvent(chestDrag);
        assertFalse(chestDrag.isCancelled());
        assertNull(chest.getItem(0));
    }
}
