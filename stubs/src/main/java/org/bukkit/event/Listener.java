// Stand-in for the Paper API (see README): a class with EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
