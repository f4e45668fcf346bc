// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.event;

public abstract class Event {
}
