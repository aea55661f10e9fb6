/*
 * Sample plugin built only on the RZXCore API. onEnable fetches the CoreAPI, loads this plugin's
 * en_US messages and gives the annotated methods below to CommandFramework, which routes /profile
 * (alias /me) and its set, get and menu subcommands to them. set and get store and read string
 * values for the sender's UUID under the example namespace, and each reply is a message looked up
 * by key. Every handler reads the api and messages fields, so onEnable must run first.
 */
package com.renvavik.example;

import com.renvavik.core.RZXCore;
import com.renvavik.core.api.CoreAPI;
import com.renvavik.core.command.Command;
import com.renvavik.core.command.CommandFramework;
import com.renvavik.core.command.SubCommand;
import com.renvavik.core.command.TabComplete;
import com.renvavik.core.gui.MenuBuilder;
import com.renvavik.core.lang.MessageManager;
import com.renvavik.core.util.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * An example plugin that uses RZXCore as any other plugin would: /profile shows the player's
 * data, keeps values in the example's namespace and opens a paged menu.
 */
public class ProfileExample extends JavaPlugin {
    /**
     * Extra data is keyed by namespace and then by key, so values saved here stay apart from
     * same-named keys stored under other namespaces.
     */
    private static final String NAMESPACE = "example";

    private CoreAPI api;
    private MessageManager messages;

    @Override
    public void onEnable() {
        this.api = RZXCore.getAPI();
        this.messages = api.createMessageManager(this, "en_US");
        new CommandFramework(this, messages).registerCommands(this);
    }

    @Command(name = "profile", playerOnly = true, aliases = {"me"}, description = "Shows your profile")
    public void profile(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // The profile text goes through the hook manager so that placeholders in it are filled for
        // this player; without PlaceholderAPI the text comes back unchanged.
        player.sendMessage(api.getHookManager().resolvePlaceholders(player, messages.getMessage("profile")));
    }

    @SubCommand(name = "set", parent = "profile", playerOnly = true)
    public void set(CommandSender sender, String[] args) {
        // args holds only the words after set, so /profile set color red gives key color and value
        // red; any later words are ignored.
        if (args.length < 2) {
            sender.sendMessage(messages.getMessage("set-usage"));
            return;
        }
        api.getPlayerDataService().setExtraData(((Player) sender).getUniqueId(), NAMESPACE, args[0], args[1]);
        sender.sendMessage(messages.getMessage("saved", "key", args[0], "value", args[1]));
    }

    @SubCommand(name = "get", parent = "profile", playerOnly = true)
    public void get(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(messages.getMessage("get-usage"));
            return;
        }
        String value = api.getPlayerDataService().getExtraData(((Player) sender).getUniqueId(), NAMESPACE, args[0]);
        // String.valueOf turns an unset value (null) into the text null rather than failing.
        sender.sendMessage(messages.getMessage("value", "key", args[0], "value", String.valueOf(value)));
    }

    @SubCommand(name = "menu", parent = "profile", playerOnly = true, permission = "example.menu")
    public void menu(CommandSender sender, String[] args) {
        List<ItemStack> items = new ArrayList<>();
        // Sixty items fill more than one page: a 54-slot menu with a filled border keeps 28 inner
        // slots, so the pages hold 28, 28 and 4 items.
        for (int i = 1; i <= 60; i++) {
            items.add(new ItemBuilder(Material.PAPER).name(Component.text("Item " + i)).build());
        }
        new MenuBuilder("Profile", 54)
                .fillBorder(new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(Component.text(" ")).build())
                .setPaginatedItems(items, (player, click) -> player.sendMessage(messages.getMessage("clicked", "click", click.name())))
                .open((Player) sender);
    }

    @TabComplete(name = "profile")
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        // Only the first argument is completed, and the typed prefix is lowercased, so G offers
        // get.
        return List.of("set", "get", "menu").stream().filter(name -> name.startsWith(args[0].toLowerCase())).toList();
    }
}
