/*
 * Removes a head's stored message when the head block is broken, using the same "x, y, z"
 * coordinate key that SkullClicked writes.
 */
package com.elvirex.hihead.events;

import com.elvirex.hihead.HiHead;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class SkullDestroyed implements Listener {
    HiHead plugin = HiHead.getPlugin(HiHead.class);

    @EventHandler
    public void onSkullDestroyed(BlockBreakEvent event){
        if(event.getBlock().getType() == Material.PLAYER_HEAD || event.getBlock().getType() == Material.PLAYER_WALL_HEAD){
                Block skull = event.getBlock();
                // Building the key the same way as SkullClicked is what lets the delete find that
                // head's entry.
                String coor = skull.getX()+", "+skull.getY()+", "+skull.getZ();
                plugin.deletePlayerMessage(coor, event.getPlayer());
        }
    }
}
