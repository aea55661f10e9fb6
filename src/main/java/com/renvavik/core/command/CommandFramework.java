/*
 * Turns annotated methods on handler objects into server commands through reflection.
 * registerCommands scans a handler for SubCommand and TabComplete methods into shared lookup maps,
 * then wraps each Command method in a Bukkit command and adds it to the server's command map. At
 * run time the wrapper checks player-only and permission rules and routes the first argument to a
 * matching subcommand when the command has any. Otherwise it calls the main method with the raw
 * arguments. The maps are read on each call, so subcommands added later by another handler for the
 * same parent are still routed.
 */
package com.renvavik.core.command;

import com.renvavik.core.lang.MessageManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CommandFramework {
    private final Plugin plugin;
    private final MessageManager messageManager;
    /**
     * Keys are lowercased on insert and on lookup, so 'Shop' and 'shop' name the same parent.
     */
    private final Map<String, Map<String, Method>> subCommands = new HashMap<>(); // parent -> subname -> method
    /**
     * Keyed by the TabComplete name and looked up under the command name. The completer is invoked
     * on the handler registered for that command in handlers, not on the instance that declared
     * the completer method.
     */
    private final Map<String, Method> tabCompleters = new HashMap<>(); // command name -> method
    private final Map<String, Object> handlers = new HashMap<>(); // command name -> handler instance
    /**
     * Each subcommand method is invoked on the handler it was scanned from.
     */
    private final Map<Method, Object> subCommandHandlers = new HashMap<>(); // subcommand method -> handler instance

    public CommandFramework(Plugin plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
    }

    public void registerCommands(Object handler) {
        Class<?> clazz = handler.getClass();
        // getDeclaredMethods includes private methods, which is why the calls later use
        // setAccessible; inherited methods are not scanned.
        Method[] methods = clazz.getDeclaredMethods();

        // First pass: collect subcommands and tab completers
        for (Method method : methods) {
            // Because of the else-if, a method with SubCommand is never also checked for
            // TabComplete.
            if (method.isAnnotationPresent(SubCommand.class)) {
                SubCommand sub = method.getAnnotation(SubCommand.class);
                subCommands.computeIfAbsent(sub.parent().toLowerCase(), k -> new HashMap<>())
                        .put(sub.name().toLowerCase(), method);
                subCommandHandlers.put(method, handler);
            } else if (method.isAnnotationPresent(TabComplete.class)) {
                TabComplete tab = method.getAnnotation(TabComplete.class);
                // A later handler that uses the same name replaces the earlier completer.
                tabCompleters.put(tab.name().toLowerCase(), method);
            }
        }

        // Second pass: register main commands
        for (Method method : methods) {
            if (method.isAnnotationPresent(Command.class)) {
                Command cmd = method.getAnnotation(Command.class);
                handlers.put(cmd.name().toLowerCase(), handler);
                registerBukkitCommand(cmd, method, handler);
            }
        }
    }

    private void registerBukkitCommand(Command cmdInfo, Method method, Object handler) {
        String name = cmdInfo.name();
        String permission = cmdInfo.permission();
        boolean playerOnly = cmdInfo.playerOnly();

        // The anonymous command captures name, permission, playerOnly, method and handler, so
        // these are fixed at registration time.
        org.bukkit.command.Command bukkitCommand = new org.bukkit.command.Command(name) {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // Check player-only restriction
                if (playerOnly && !(sender instanceof Player)) {
                    // The command-level checks run before subcommand routing, so a subcommand can
                    // only narrow access and can never widen it.
                    sender.sendMessage(messageManager.getMessage("player-only"));
                    return true;
                }

                // Check permission
                if (!permission.isEmpty() && !sender.hasPermission(permission)) {
                    sender.sendMessage(messageManager.getMessage("no-permission"));
                    return true;
                }

                // Subcommand routing applies only when arguments exist and the command has
                // subcommands. With no subcommands, all arguments go to the main method.
                if (args.length > 0) {
                    Map<String, Method> subs = subCommands.get(name.toLowerCase());
                    if (subs != null) {
                        // Example: '/shop BUY 3' looks up 'buy' and calls it with subArgs ['3'].
                        String subName = args[0].toLowerCase();
                        Method subMethod = subs.get(subName);
                        if (subMethod != null) {
                            SubCommand subInfo = subMethod.getAnnotation(SubCommand.class);

                            // Check subcommand player-only
                            if (subInfo.playerOnly() && !(sender instanceof Player)) {
                                sender.sendMessage(messageManager.getMessage("player-only"));
                                return true;
                            }

                            // Check subcommand permission
                            if (!subInfo.permission().isEmpty() && !sender.hasPermission(subInfo.permission())) {
                                sender.sendMessage(messageManager.getMessage("no-permission"));
                                return true;
                            }

                            try {
                                // Methods are invoked with exactly (sender, args). Any other
                                // signature makes invoke throw, and the catch logs it.
                                subMethod.setAccessible(true);
                                // Remove first argument and pass rest
                                String[] subArgs = new String[args.length - 1];
                                System.arraycopy(args, 1, subArgs, 0, subArgs.length);
                                subMethod.invoke(subCommandHandlers.get(subMethod), sender, subArgs);
                                return true;
                            } catch (Exception e) {
                                plugin.getLogger().log(Level.SEVERE, "Error executing subcommand " + subName, e);
                                // Every branch of execute returns true; a failure here is only
                                // logged.
                                return true;
                            }
                        } else {
                            // An unrecognised first argument sends unknown-command with the label
                            // as 'command' and does not fall back to the main method.
                            sender.sendMessage(messageManager.getMessage("unknown-command", "command", commandLabel));
                            return true;
                        }
                    }
                }

                // Execute main command
                try {
                    method.setAccessible(true);
                    method.invoke(handler, sender, args);
                } catch (Exception e) {
                    plugin.getLogger().log(Level.SEVERE, "Error executing command " + name, e);
                }
                return true;
            }

            @Override
            public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
                // Check for tab completer
                Method tabMethod = tabCompleters.get(name.toLowerCase());
                if (tabMethod != null) {
                    try {
                        tabMethod.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        List<String> completions = (List<String>) tabMethod.invoke(handlers.get(name.toLowerCase()), sender, args);
                        return completions != null ? completions : Collections.emptyList();
                    } catch (Exception e) {
                        plugin.getLogger().log(Level.SEVERE, "Error executing tab completer for " + name, e);
                    }
                }

                // Fall back to the default completion
                return super.tabComplete(sender, alias, args);
            }
        };

        // Set aliases
        if (cmdInfo.aliases().length > 0) {
            bukkitCommand.setAliases(List.of(cmdInfo.aliases()));
        }

        // Set description
        if (!cmdInfo.description().isEmpty()) {
            bukkitCommand.setDescription(cmdInfo.description());
        }

        // Set usage
        if (!cmdInfo.usage().isEmpty()) {
            bukkitCommand.setUsage(cmdInfo.usage());
        }

        // Register with server
        try {
            // The lowercased plugin name is the fallback prefix, so the command also answers as
            // pluginname:name. A failure is logged, and the command stays unregistered.
            CommandMap commandMap = Bukkit.getCommandMap();
            commandMap.register(plugin.getName().toLowerCase(), bukkitCommand);
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to register command " + name, e);
        }
    }
}
