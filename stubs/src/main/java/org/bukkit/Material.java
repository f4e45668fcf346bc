// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit;

public enum Material {
    AIR, STONE, STICK, PLAYER_HEAD, PLAYER_WALL_HEAD
}
