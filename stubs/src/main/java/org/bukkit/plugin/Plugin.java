// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.plugin;

public interface Plugin {
}
