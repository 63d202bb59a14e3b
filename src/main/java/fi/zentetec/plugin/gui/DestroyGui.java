package fi.zentetec.plugin.gui;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 54-slot (6-row) Destroy Items GUI.
 *
 * Layout:
 *   Slots  0–44 — open storage for player's items (45 slots)
 *   Slot   45   — red stained-glass cancel (nevermind)
 *   Slot   49   — green stained-glass destroy
 *   Slots 46–48, 50–53 — gray filler
 */
public class DestroyGui {

    /**
     * The screen is matched by this exact title through is(); it must differ from other GUI titles
     * such as "Sell Items".
     */
    public static final String TITLE       = "Destroy Items";
    public static final int    SIZE        = 54;
    public static final int    SLOT_CANCEL  = 45;
    /**
     * Slot 49 is the centre of the bottom row 45–53, and the cancel button sits at the row's left
     * edge.
     */
    public static final int    SLOT_DESTROY = 49;

    /** Open the destroy GUI for the given player. */
    public static void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, SIZE, TITLE);

        // Bottom row filler
        ItemStack filler = filler();
        // Only slots 45–53 are filled, leaving 0–44 empty for the player to put items into.
        for (int i = 45; i < SIZE; i++) inv.setItem(i, filler);

        // Cancel button (slot 45, red)
        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cm = cancel.getItemMeta();
        cm.setDisplayName(ChatColor.RED + "Nevermind");
        cm.setLore(List.of(ChatColor.GRAY + "Return all items and close"));
        cancel.setItemMeta(cm);
        inv.setItem(SLOT_CANCEL, cancel);

        // Destroy button (slot 49, green)
        ItemStack destroy = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta dm = destroy.getItemMeta();
        dm.setDisplayName(ChatColor.GREEN + "Destroy");
        dm.setLore(List.of(ChatColor.GRAY + "Permanently destroy all items above"));
        destroy.setItemMeta(dm);
        inv.setItem(SLOT_DESTROY, destroy);

        player.openInventory(inv);
    }

    private static ItemStack filler() {
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        return g;
    }

    public static boolean is(String title) { return TITLE.equals(title); }
}
