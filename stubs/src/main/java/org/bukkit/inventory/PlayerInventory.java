// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    /** The stack in the held slot, AIR when that slot is empty. */
    public ItemStack getItemInMainHand() {
        return slots[heldSlot] != null ? slots[heldSlot] : new ItemStack(Material.AIR);
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    /** Puts each stack into the first empty slot; a stack that finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }
}
