// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    int getX();

    int getY();

    int getZ();
}
