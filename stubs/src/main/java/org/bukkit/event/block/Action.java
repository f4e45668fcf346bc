// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
