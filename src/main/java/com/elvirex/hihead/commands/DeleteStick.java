/*
 * Handles the deletestick command: a player with hihead.stick receives a stick named "delete" with
 * a gold lore line and is told to right-click a player head to delete a message. Console senders
 * and players without the permission get no stick.
 */
package com.elvirex.hihead.commands;

import com.elvirex.hihead.HiHead;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DeleteStick implements CommandExecutor {

    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Uses the same permission as the stick command.
            if (player.hasPermission("hihead.stick")) {

                ItemStack stick = new ItemStack(Material.STICK);
                ItemMeta stickMeta = stick.getItemMeta();

                // The display name is the plain word "delete", without colour codes.
                stickMeta.setDisplayName("delete");
                ArrayList<String> lore = new ArrayList<String>();
                lore.add("" + ChatColor.GOLD + "Right click to delete.");
                stickMeta.setLore(lore);
                stick.setItemMeta(stickMeta);

                player.getInventory().addItem(stick);

                player.sendMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GOLD + "HiHead" + ChatColor.DARK_GREEN + "]" + ChatColor.WHITE + " Right click a player head to delete a message.");


                return true;

            } else {
                player.sendMessage(ChatColor.RED + "You do not have permission to run this command! sorry :(");
            }

        } else {
            // A console sender gets only a line on standard output, not a chat reply.
            System.out.println("You must be a player to use this command!");
        }

        // Reached for non-players and players without the permission, so Bukkit also shows the
        // usage text.
        return false;

    }

}
