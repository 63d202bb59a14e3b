// Stand-in of the server API (not the real server): the world around one player, where the items
// dropped at that player's feet are kept with the player.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Player player;

    public World(Player player) {
        this.player = player;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        player.dropped.add(item.clone());
        Bukkit.getServer().report(player, item.clone());
    }
}
