package com.renvavik.core.gui;

import com.renvavik.core.util.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Builder for constructing {@link Menu} instances using a fluent API.
 * <p>
 * Supports click handlers, border filling, and pagination.
 */
public class MenuBuilder {

    private final String title;
    private final int size;
    private final Map<Integer, ItemStack> items = new HashMap<>();
    private final Map<Integer, BiConsumer<Player, ClickType>> clickHandlers = new HashMap<>();

    // Pagination settings
    private List<ItemStack> paginatedItems = null;
    private BiConsumer<Player, ClickType> paginatedHandler = null;
    private int[] borderSlots = new int[0];

    /**
     * Creates a new MenuBuilder with the given title and size.
     *
     * @param title the menu title
     * @param size  the inventory size (clamped to 9-54, must be multiple of 9)
     */
    public MenuBuilder(String title, int size) {
        this.title = title;
        // Ensure size is a multiple of 9 and within bounds
        // The size is rounded up to the next multiple of 9 and then clamped. For example, 10
        // becomes 18, 60 becomes 63 and then 54, and 0 or any negative size ends at 9.
        if (size % 9 != 0) {
            size += (9 - size % 9);
        }
        this.size = Math.max(9, Math.min(54, size));
    }

    /**
     * Sets an item in the menu with an optional click handler.
     *
     * @param slot    the slot index (0-based)
     * @param item    the item to display
     * @param handler the click handler, or null for no action
     * @return this builder for chaining
     */
    public MenuBuilder setItem(int slot, ItemStack item, BiConsumer<Player, ClickType> handler) {
        // A null handler leaves any handler already stored for this slot in place.
        items.put(slot, item);
        if (handler != null) {
            clickHandlers.put(slot, handler);
        }
        return this;
    }

    /**
     * Sets an item in the menu with no click handler (display-only).
     *
     * @param slot the slot index (0-based)
     * @param item the item to display
     * @return this builder for chaining
     */
    public MenuBuilder setItem(int slot, ItemStack item) {
        // Any handler set earlier for this slot stays active.
        items.put(slot, item);
        return this;
    }

    /**
     * Fills the border slots of the menu with the given item.
     * The border includes the top row, bottom row, leftmost column, and rightmost column.
     *
     * @param item the item to fill the border with
     * @return this builder for chaining
     */
    public MenuBuilder fillBorder(ItemStack item) {
        List<Integer> border = new ArrayList<>();
        // For a size of 27 this marks slots 0-8, 18-26, 9 and 17, which is 20 slots. With 9 or 18
        // slots, the top and bottom rows cover everything.
        for (int i = 0; i < size; i++) {
            // Top row
            if (i < 9) {
                border.add(i);
                // This overwrites items already set on border slots but keeps their handlers.
                setItem(i, item);
            }
            // Bottom row
            else if (i >= size - 9) {
                border.add(i);
                setItem(i, item);
            }
            // Left and right columns
            else if (i % 9 == 0 || i % 9 == 8) {
                border.add(i);
                setItem(i, item);
            }
        }
        // This replaces any earlier border. build() reads these slots to keep page items off the
        // border.
        this.borderSlots = border.stream().mapToInt(Integer::intValue).toArray();
        return this;
    }

    /**
     * Configures pagination for the given items with a shared click handler.
     *
     * @param allItems the full list of items to paginate
     * @param handler  the click handler applied to all paginated items
     * @return this builder for chaining
     */
    public MenuBuilder setPaginatedItems(List<ItemStack> allItems, BiConsumer<Player, ClickType> handler) {
        // The list is kept as given, not copied, so changes made to it before a build show up in
        // that page.
        this.paginatedItems = allItems;
        this.paginatedHandler = handler;
        return this;
    }

    /**
     * Builds the first page of the menu (page 0).
     *
     * @return a new Menu instance
     */
    public Menu build() {
        return build(0);
    }

    /**
     * Builds the menu for a specific page.
     * <p>
     * If paginated items are configured, only the items for the given page
     * are placed in the non-border slots. Navigation arrows are added automatically.
     *
     * @param page the page number (0-based)
     * @return a new Menu instance
     */
    public Menu build(int page) {
        // Each build works on copies, so building one page never changes the fixed items or
        // handlers that later pages start from.
        Map<Integer, ItemStack> currentItems = new HashMap<>(items);
        Map<Integer, BiConsumer<Player, ClickType>> currentHandlers = new HashMap<>(clickHandlers);

        int totalPages = 1;

        if (paginatedItems != null) {
            // Determine available slots (non-border slots that are still empty)
            List<Integer> availableSlots = new ArrayList<>();
            // The last row is left out for the arrows. With a size of 9 there are no candidate
            // slots, so no pagination happens and the page is passed through unclamped.
            for (int i = 0; i < size - 9; i++) { // Reserve last row for navigation
                boolean isBorder = false;
                for (int b : borderSlots) {
                    if (b == i) {
                        isBorder = true;
                        break;
                    }
                }
                // With a size of 54 and a filled border, this leaves the 7 inner slots of rows
                // 1-4, giving 28 per page.
                if (!isBorder && !currentItems.containsKey(i)) {
                    availableSlots.add(i);
                }
            }

            int itemsPerPage = availableSlots.size();
            if (itemsPerPage > 0) {
                // For example, 60 items at 28 per page gives 3 pages. An empty list gives 0, which
                // is raised to 1.
                totalPages = (int) Math.ceil((double) paginatedItems.size() / itemsPerPage);
                if (totalPages == 0) totalPages = 1;
                // The page is clamped to 0..totalPages-1, and the clamped value is what the Menu
                // reports.
                if (page < 0) page = 0;
                if (page >= totalPages) page = totalPages - 1;

                // Page 2 at 28 per page takes items 56-59 and fills only the first four slots.
                int startIndex = page * itemsPerPage;
                int endIndex = Math.min(startIndex + itemsPerPage, paginatedItems.size());

                int slotIndex = 0;
                for (int i = startIndex; i < endIndex; i++) {
                    int slot = availableSlots.get(slotIndex++);
                    currentItems.put(slot, paginatedItems.get(i));
                    if (paginatedHandler != null) {
                        currentHandlers.put(slot, paginatedHandler);
                    }
                }

                // Add navigation arrows in the last row
                if (page > 0) {
                    // The arrows sit at size-6 and size-4, which are 48 and 50 for a 54-slot menu.
                    // They replace any border or fixed item there for this page.
                    int prevSlot = size - 6;
                    currentItems.put(prevSlot, new ItemBuilder(Material.ARROW)
                            .name(Component.text("Previous Page").color(NamedTextColor.YELLOW))
                            .build());
                    int prevPage = page - 1;
                    // Closing first lets the close event unregister the old menu before the
                    // rebuilt page registers itself. The page is rebuilt from this builder's
                    // current state.
                    currentHandlers.put(prevSlot, (p, type) -> {
                        p.closeInventory();
                        this.open(p, prevPage);
                    });
                }

                if (page < totalPages - 1) {
                    int nextSlot = size - 4;
                    currentItems.put(nextSlot, new ItemBuilder(Material.ARROW)
                            .name(Component.text("Next Page").color(NamedTextColor.YELLOW))
                            .build());
                    int nextPage = page + 1;
                    currentHandlers.put(nextSlot, (p, type) -> {
                        p.closeInventory();
                        this.open(p, nextPage);
                    });
                }
            }
        }

        return new Menu(title, size, currentItems, currentHandlers, page, totalPages);
    }

    /**
     * Opens the menu for the specified player at page 0.
     *
     * @param player the player to open the menu for
     */
    public void open(Player player) {
        build().open(player);
    }

    /**
     * Opens the menu for the specified player at a specific page.
     *
     * @param player the player to open the menu for
     * @param page   the page number to display
     */
    public void open(Player player, int page) {
        build(page).open(player);
    }
}
