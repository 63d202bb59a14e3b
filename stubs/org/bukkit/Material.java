// Stand-in of the server API (not the real server): the materials the plug-in and its config.yml name.
package org.bukkit;

public enum Material {
    AIR, ANVIL, ARROW, BARRIER, BREAD, CHEST, COBBLESTONE, DIAMOND, EMERALD, GOLD_INGOT,
    GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, IRON_INGOT, LIME_STAINED_GLASS_PANE,
    OAK_LOG, OAK_SIGN, PLAYER_HEAD, RED_STAINED_GLASS_PANE;

    public boolean isAir() {
        return this == AIR;
    }
}
