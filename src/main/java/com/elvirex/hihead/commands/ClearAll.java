/*
 * Handles the clearall command: a sender with hihead.clearall has every stored message removed by
 * truncating hihead_messages and is told whether that worked.
 */
package com.elvirex.hihead.commands;

import com.elvirex.hihead.HiHead;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ClearAll implements CommandExecutor {

    /**
     * Looked up when the executor is constructed, which happens inside HiHead.onEnable.
     */
    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender.hasPermission("hihead.clearall")) {
            if (clearAllMessages()) {
                sender.sendMessage(ChatColor.GREEN + "All messages deleted!");
            } else {
                sender.sendMessage(ChatColor.RED + "Something went wrong...");
            }
            return true;
        } else {
            sender.sendMessage("You do not have permission to do this!");
            // Returning false makes Bukkit also show the command's usage text.
            return false;
        }

    }

    /**
     * Returns whether the messages were deleted.
     */
    public boolean clearAllMessages() {

        // Without MySQL it reports failure and never touches the connection.
        if (plugin.my_sql) {
            // TRUNCATE removes all rows at once and also resets the auto-increment counter.
            try (PreparedStatement statement = plugin.getConnection().prepareStatement("TRUNCATE TABLE hihead_messages")) {

                statement.executeUpdate();
                return true;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

}
