// Stand-in for the Paper API (see README): a command in the command map.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "";
    private String usageMessage;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Completes the last argument with the names of online players that start with it.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Unlike Paper, no arguments match every player rather than none, and names are neither
        // sorted nor filtered by what the sender can see.
        String typed = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(typed)) {
                names.add(player.getName());
            }
        }
        return names;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
