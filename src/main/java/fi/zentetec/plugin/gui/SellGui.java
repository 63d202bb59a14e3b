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
 * 54-slot (6-row) Sell GUI.
 *
 * Layout:
 *   Slots  0–44 — open storage for the items to sell (45 slots)
 *   Slot   45   — red stained-glass nevermind button
 *   Slot   53   — lime stained-glass sell button
 *   Slots 46–52 — gray filler
 */
public class SellGui {

    /**
     * The screen is matched by this exact title through is(), so it must differ from other GUI
     * titles.
     */
    public static final String TITLE       = "Sell Items";
    public static final int    SIZE        = 54;
    public static final int    SLOT_CANCEL  = 45;
    /**
     * The sell button sits at the far right of the bottom row, unlike DestroyGui's button at slot
     * 49.
     */
    public static final int    SLOT_SELL    = 53;

    /** Open the sell GUI for the given player. */
    public static void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, SIZE, TITLE);

        // Bottom row filler
        ItemStack filler = filler();
        // Only the bottom row is filled, so slots 0–44 stay free for the items to sell.
        for (int i = 45; i < SIZE; i++) inv.setItem(i, filler);

        // Cancel button (slot 45, red)
        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cm = cancel.getItemMeta();
        cm.setDisplayName(ChatColor.RED + "Nevermind");
        cm.setLore(List.of(ChatColor.GRAY + "Return your items"));
        cancel.setItemMeta(cm);
        inv.setItem(SLOT_CANCEL, cancel);

        // Sell button (slot 53, lime)
        ItemStack sell = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta sm = sell.getItemMeta();
        sm.setDisplayName(ChatColor.GREEN + "Sell");
        sm.setLore(List.of(ChatColor.GRAY + "Sell everything in this chest"));
        sell.setItemMeta(sm);
        inv.setItem(SLOT_SELL, sell);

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
