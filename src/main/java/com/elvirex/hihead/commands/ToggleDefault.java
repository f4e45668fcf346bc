/*
 * Handles the toggledefaultmessage command by flipping the do-default-message flag, which
 * getPlayerMessage checks when a location has no stored message, and saving the config.
 */
package com.elvirex.hihead.commands;

import com.elvirex.hihead.HiHead;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ToggleDefault implements CommandExecutor {

    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender.hasPermission("hihead.toggledefault")) {

            // A missing key reads as false, so the first toggle enables the default message.
            boolean def = !plugin.getConfig().getBoolean("do-default-message");
            plugin.getConfig().set("do-default-message", def);
            // Saves the setting so it survives a restart.
            plugin.saveConfig();
            // Reports the new value, not the old one.
            if (def) {
                sender.sendMessage(ChatColor.GREEN + "Default message has been enabled.");
            } else {
                sender.sendMessage(ChatColor.RED + "Default message has been disabled.");
            }

            return true;

        } else {
            sender.sendMessage(ChatColor.RED + "You do not have permission!");
            return false;
        }

    }
}
