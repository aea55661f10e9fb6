// Stand-in for the Paper API (see README): an online player, as com.renvavik.standin.StandInPlayer.
package org.bukkit.entity;

public interface Player extends HumanEntity {
}
