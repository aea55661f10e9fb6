// Stand-in for the Paper server (see README): loads plugins, runs their async tasks, lets players
// join, type commands and click, and reads console lines when started with main().
package com.renvavik.standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, AsyncScheduler {
    private final File folder;
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final SimpleServicesManager servicesManager = new SimpleServicesManager();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Queue<Future<?>> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> output = new CopyOnWriteArrayList<>();

    /**
     * The console: it has every permission.
     */
    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Unlike Paper's console, which follows permission defaults as an operator, this one
            // also grants permissions that default to false.
            return true;
        }
    };

    /**
     * Plugins keep their data in folder/plugins/NAME. Log lines go to the console as
     * "[LEVEL] [logger] message".
     */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Prints a console line and keeps it for getOutput().
     */
    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() {
        return output;
    }

    /**
     * Loads the plugin whose plugin.yml lies on the class path under resourcePrefix ("" for
     * RZXCore) and enables it.
     */
    public JavaPlugin loadPlugin(String resourcePrefix) throws ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePrefix + "plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        return enable(plugin, (String) description.get("name"), String.valueOf(description.get("version")), resourcePrefix);
    }

    /**
     * Loads the stand-in PlaceholderAPI plugin, or for any other name (Vault) a plugin that does
     * nothing but be there.
     */
    public JavaPlugin loadStandIn(String name) {
        return enable(name.equals("PlaceholderAPI") ? new PlaceholderAPIPlugin() : new JavaPlugin() { }, name, "stand-in", "");
    }

    private JavaPlugin enable(JavaPlugin plugin, String name, String version, String resourcePrefix) {
        plugin.init(this, name, version, new File(folder, "plugins/" + name), resourcePrefix);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public StandInPlayer join(String name, UUID uniqueId) {
        StandInPlayer player = new StandInPlayer(this, name, uniqueId);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandInPlayer player) {
        player.closeInventory();
        players.remove(player.getName().toLowerCase());
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    /**
     * Clicks a raw slot of the player's open view. Unless a listener cancels the click, the item
     * is taken out of its slot.
     */
    public InventoryClickEvent click(StandInPlayer player, int rawSlot, ClickType click) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, click);
        pluginManager.callEvent(event);
        // Unlike Paper, the clicked item is simply removed whatever the click type, rather than
        // moved to the cursor or elsewhere.
        if (!event.isCancelled() && event.getClickedInventory() != null) {
            event.getClickedInventory().setItem(event.getSlot(), null);
        }
        return event;
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask scheduled = new ScheduledTask() { };
        tasks.add(executor.submit(() -> task.accept(scheduled)));
        return scheduled;
    }

    /**
     * Waits until every async task, also those queued meanwhile, has finished. A task that threw
     * is printed.
     */
    public void awaitTasks() throws InterruptedException {
        Future<?> task;
        while ((task = tasks.poll()) != null) {
            try {
                task.get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace(System.out);
            }
        }
    }

    /**
     * Waits for the async tasks, disables every plugin and stops the task threads.
     */
    public void stop() throws InterruptedException {
        awaitTasks();
        pluginManager.disablePlugins();
        executor.shutdown();
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public SimpleServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    @Override
    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The owner is dropped, while Paper keeps it as the inventory's holder.
        return new StandInInventory(size, title);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " is online");
        }
        return player;
    }

    /**
     * Carries out one console line, see README.
     */
    private void handle(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
            case "quit" -> quit(player(words[1]));
            case "op" -> player(words[1]).setOp(true);
            case "tab" -> print(String.valueOf(commandMap.tabComplete(player(words[1]), words[2].substring(1))));
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]), ClickType.LEFT);
            case "close" -> player(words[1]).closeInventory();
            case "papi" -> print(pluginManager.getPlugin("PlaceholderAPI") == null
                    ? "PlaceholderAPI is not loaded" : PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
            case "" -> { }
            default -> {
                CommandSender sender = words[0].equals("console") ? console : player(words[0]);
                String typed = line.substring(words[0].length()).trim();
                if (!typed.startsWith("/") || !commandMap.dispatch(sender, typed.substring(1))) {
                    sender.sendMessage("Unknown command: " + typed);
                }
            }
        }
    }

    /**
     * Starts the server in target/server with the stand-in plugins named as arguments (Vault,
     * PlaceholderAPI), then RZXCore and the example, and reads console lines until "stop" or the
     * end of the input.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("target/server"));
        for (String name : args) {
            JavaPlugin plugin = server.loadStandIn(name);
            if (name.equals("Vault")) {
                // What an economy plugin would register beside Vault.
                server.getServicesManager().register(Economy.class, new Economy() { }, plugin, ServicePriority.Normal);
            }
        }
        server.loadPlugin("");
        server.loadPlugin("example/");
        server.awaitTasks();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            System.out.println("> " + line);
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                server.print("Error: " + e.getMessage());
            }
            server.awaitTasks();
        }
        server.stop();
    }
}
