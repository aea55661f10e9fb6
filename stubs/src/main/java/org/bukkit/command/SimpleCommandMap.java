// Stand-in for the Paper API (see README): the server's command map.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Labels are kept lowercase. A name or alias that is taken stays with its first command, while
 * "prefix:name" always reaches the new one.
 */
public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        knownCommands.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
        }
        return knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
    }

    /**
     * Runs a line typed without its slash. Answers false when no command has that label.
     */
    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = knownCommands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * Completes the last word of a line typed without its slash; none while the label is typed.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        String[] words = cmdLine.split(" ", -1);
        Command command = knownCommands.get(words[0].toLowerCase());
        if (command == null || words.length == 1) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
