/*
 * Handles the setdefaultmessage command: the arguments are joined into one message, stored as
 * default-message in the config and saved to disk.
 */
package com.elvirex.hihead.commands;

import com.elvirex.hihead.HiHead;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SetDefault implements CommandExecutor {

    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender.hasPermission("hihead.setdefault")) {

            String message = "";
            // For example args ["Hello", "world"] build "Hello world ", which trim turns into
            // "Hello world"; no arguments store an empty string.
            for (String s : args) {
                message += s + " ";
            }
            // Saved, so the new default message survives a restart.
            plugin.getConfig().set("default-message", message.trim());
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Default message has been set!");
            return true;

        } else {
            sender.sendMessage(ChatColor.RED + "You do not have permission!");
            // False makes Bukkit also show the usage text.
            return false;
        }

    }
}
