// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.command;

public abstract class Command {
}
