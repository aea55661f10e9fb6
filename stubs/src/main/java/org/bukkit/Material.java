// Stand-in for the Paper API (see README): the materials that RZXCore and the example use.
package org.bukkit;

public enum Material {
    ARROW,
    GRAY_STAINED_GLASS_PANE,
    PAPER
}
