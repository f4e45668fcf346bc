// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    CommandSender getConsoleSender();

    PluginCommand getPluginCommand(String name);
}
