/*
 * Lets players attach a chat message to a placed player head and read it back by right-clicking
 * it. The head's block coordinates, joined as "x, y, z", are the key passed to the plugin's
 * message methods. A stick in the main hand edits the message: its display name becomes the text,
 * or the name "Delete" removes it. Any other held item shows the stored text.
 */
package com.elvirex.hihead.events;

import com.elvirex.hihead.HiHead;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class SkullClicked implements Listener{

    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @EventHandler
    public void onSkullClicked(PlayerInteractEvent event) {
        // getHand() is null for physical interactions such as pressure plates
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;

        if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Player player = event.getPlayer();
            Block block = event.getClickedBlock();
            boolean skullClicked = block.getType() == Material.PLAYER_HEAD || block.getType() == Material.PLAYER_WALL_HEAD;
            if (skullClicked) {
                // This format must match SkullDestroyed's key exactly; a head at 10, 64, -3 gives
                // "10, 64, -3".
                String coor = block.getX() + ", " + block.getY() + ", " + block.getZ();
                if (player.getInventory().getItemInMainHand().getType() == Material.STICK) {
                    String stickName = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName();
                    // The match ignores case, so a stick named "delete" also removes the message
                    // rather than storing that word.
                    if (stickName.equalsIgnoreCase("Delete")) {
                        plugin.deletePlayerMessage(coor, player);
                    } else {
                        plugin.setPlayerMessage(coor, stickName, player);
                    }
                } else {
                    String message = plugin.getPlayerMessage(coor);
                    // An empty result sends nothing, so the player gets no blank chat line.
                    if (message.length() > 0) {
                        // Codes such as "&a" become colours, so "&aHi" shows as green "Hi".
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    }
                }
            }
        }
    }
}
