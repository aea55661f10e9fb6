// Stand-in for the Paper API (see README): where commands are registered and typed lines dispatched.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    boolean dispatch(CommandSender sender, String commandLine);
    List<String> tabComplete(CommandSender sender, String cmdLine);
}
