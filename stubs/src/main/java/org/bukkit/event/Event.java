// Stand-in for the Paper API (see README): an event that the plugin manager passes to listeners.
package org.bukkit.event;

public abstract class Event {
}
