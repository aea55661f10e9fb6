/*
 * Registers the Handler methods on a CommandFramework built for a freshly loaded RZXCore, then
 * drives the server's command map as the joined player or as the console. Each handler records its
 * call in calls. The asserts compare that list with the messages sent to the player and the
 * console output, so a blocked command shows up as a message with no record.
 */
package com.renvavik.core.command;

import com.renvavik.core.lang.MessageManager;
import com.renvavik.standin.StandInPlayer;
import com.renvavik.standin.StandInServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CommandFrameworkTest {
    @TempDir
    Path folder;
    private StandInServer server;
    private MessageManager messages;
    private CommandFramework framework;
    private CommandMap commandMap;
    private StandInPlayer player;
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each call as "method args...".
     */
    public class Handler {
        /**
         * The alias say is registered as well, and matching ignores case, so SAY runs echo.
         */
        @Command(name = "echo", aliases = {"say"})
        public void echo(CommandSender sender, String[] args) {
            calls.add("echo " + String.join(" ", args));
        }

        @Command(name = "secret", permission = "test.secret")
        public void secret(CommandSender sender, String[] args) {
            calls.add("secret");
        }

        @Command(name = "greet")
        public void greet(CommandSender sender, String[] args) {
            // args.length shows whether subcommand words were removed: a bare /greet records greet
            // 0.
            calls.add("greet " + args.length);
        }

        @Command(name = "self", playerOnly = true)
        public void self(CommandSender sender, String[] args) {
            calls.add("self");
        }

        @SubCommand(name = "add", parent = "greet", permission = "test.add")
        public void add(CommandSender sender, String[] args) {
            calls.add("add " + String.join(" ", args));
        }

        @SubCommand(name = "me", parent = "greet", playerOnly = true)
        public void me(CommandSender sender, String[] args) {
            calls.add("me");
        }

        @TabComplete(name = "greet")
        public List<String> completeGreet(CommandSender sender, String[] args) {
            // Returning null for later arguments gives an empty list, not the online player names
            // offered when a command has no completer.
            return args.length == 1 ? List.of("add", "me") : null;
        }
    }

    public class OtherHandler {
        /**
         * Attaches to greet even though greet was registered from a different handler object.
         */
        @SubCommand(name = "other", parent = "greet")
        public void other(CommandSender sender, String[] args) {
            calls.add("other " + String.join(" ", args));
        }
    }

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile());
        JavaPlugin core = server.loadPlugin("");
        messages = new MessageManager(core, "en_US");
        framework = new CommandFramework(core, messages);
        framework.registerCommands(new Handler());
        commandMap = server.getCommandMap();
        player = server.join("Alex", UUID.randomUUID());
        server.awaitTasks();
    }

    @AfterEach
    void stop() throws InterruptedException {
        server.stop();
    }

    @Test
    void runsByNameAliasAndPluginPrefix() {
        commandMap.dispatch(player, "echo a b");
        commandMap.dispatch(player, "SAY c");
        commandMap.dispatch(server.console, "rzxcore:echo");
        // The console run has no arguments, so it records echo followed by a space, since joining
        // an empty array gives an empty string.
        assertEquals(List.of("echo a b", "echo c", "echo "), calls);
    }

    @Test
    void checksSenderPermissionAndSubcommands() {
        commandMap.dispatch(server.console, "self");
        commandMap.dispatch(player, "secret");
        commandMap.dispatch(player, "greet add x");
        commandMap.dispatch(player, "greet me");
        commandMap.dispatch(server.console, "greet me");
        player.addPermission("test.add");
        commandMap.dispatch(player, "greet add x y");
        // An unknown subcommand word does not fall back to greet; it answers unknown-command with
        // the label as typed, here Greet.
        commandMap.dispatch(player, "Greet nope");
        commandMap.dispatch(player, "greet");
        // Before test.add is granted, greet add x is refused with no-permission, so the first
        // record is me; the console receives player-only twice, for self and for greet me.
        assertEquals(List.of("me", "add x y", "greet 0"), calls);
        assertEquals(List.of(messages.getMessage("no-permission"), messages.getMessage("no-permission"),
                messages.getMessage("unknown-command", "command", "Greet")), player.getMessages());
        assertEquals(2, server.getOutput().stream().filter(line -> line.equals("[CONSOLE] " + messages.getMessage("player-only"))).count());
    }

    @Test
    void completesWithTheCompleterOrTheOnlinePlayers() {
        // The completer's list comes back as it is: the typed a does not filter out me.
        assertEquals(List.of("add", "me"), commandMap.tabComplete(player, "greet a"));
        assertEquals(List.of(), commandMap.tabComplete(player, "greet add "));
        assertEquals(List.of("Alex"), commandMap.tabComplete(player, "echo al"));
    }

    @Test
    void runsSubcommandOfAnotherHandler() {
        framework.registerCommands(new OtherHandler());
        commandMap.dispatch(player, "greet other z");
        assertEquals(List.of("other z"), calls);
    }
}
