// Stand-in for the Paper API (see README): which provider of a service wins, lowest first.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest,
    Low,
    Normal,
    High,
    Highest
}
