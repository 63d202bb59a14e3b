// Stand-in of the server API (not the real server): makes the meta that fits a material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemFactory {

    public static final ItemFactory INSTANCE = new ItemFactory();

    /** Null for AIR, a SkullMeta for a player head, plain meta otherwise. */
    public ItemMeta getItemMeta(Material material) {
        if (material.isAir()) return null;
        return material == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }
}
