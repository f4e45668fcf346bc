/*
 * Handles the stick command: the words after the command become the display name of a plain stick
 * given to the player, who is told to right-click a player head to set that message. Console
 * senders, players without hihead.stick and calls with no words get no stick.
 */
package com.elvirex.hihead.commands;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Stick implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("hihead.stick")) {

                ItemStack stick = new ItemStack(Material.STICK);

                String message = "";
                // For example args ["Hi", "there"] build "Hi there "; the trailing space is kept,
                // because unlike SetDefault no trim is applied.
                for (String s : args) {
                    message += s + " ";
                }

                //Ensure valid message
                if (message.length() < 1) {
                    // Reached only when there are no arguments, since each argument adds at least
                    // a space.
                    player.sendMessage("Please enter a valid message.");
                    return false;
                }

                ItemMeta stickMeta = stick.getItemMeta();
                // The message travels only in the stick's display name.
                stickMeta.setDisplayName(message);
                stick.setItemMeta(stickMeta);

                player.getInventory().addItem(stick);

                player.sendMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GOLD + "HiHead" + ChatColor.DARK_GREEN + "]" + ChatColor.WHITE + " Right click a player head to set this message.");
                player.sendMessage(ChatColor.AQUA + "Have fun!");
                return true;

            } else {
                player.sendMessage(ChatColor.RED + "You do not have permission to run this command! sorry :(");
            }

        } else {
            System.out.println(ChatColor.DARK_RED + "You must be a player to use this command!");
        }

        // Reached for non-players and players without the permission, so Bukkit also shows the
        // usage text.
        return false;

    }
}
