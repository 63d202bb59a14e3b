/*
 * Builds the main 27-slot shop view from the plugin's shop item list, placing one item in each
 * centre slot, and maps a clicked slot back to its item. open and getItemForSlot both read the
 * list afresh and pair the i-th item with the i-th entry of ITEM_SLOTS, so they agree only while
 * the list is unchanged. At most seven items are shown, and any beyond the seventh do not appear.
 */
package fi.zentetec.plugin.gui;

import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.ShopItem;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopMainGui {

    /**
     * is() needs an exact match, so item views titled "Shop - ..." do not count as this view even
     * though they start with "Shop".
     */
    public static final String TITLE = "Shop";

    // centre slots in a 27-slot chest
    private static final int[] ITEM_SLOTS = { 10, 11, 12, 13, 14, 15, 16 };

    public static void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, TITLE);

        ItemStack filler = filler();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        List<ShopItem> items = MoneyPlugin.getInstance().getShopItems();

        // With 10 items, min(10, 7) = 7, so items 0–6 go to slots 10–16 and the rest are left out.
        // With 3 items only slots 10–12 are filled, and 13–16 keep their filler.
        for (int i = 0; i < Math.min(items.size(), ITEM_SLOTS.length); i++) {
            ShopItem shopItem = items.get(i);
            ItemStack display = new ItemStack(shopItem.getMaterial());
            ItemMeta meta = display.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + shopItem.getDisplayName());
            meta.setLore(List.of(
                ChatColor.GRAY + "Buy:  " + ChatColor.GREEN + "$ " + shopItem.getBuyPrice(),
                ChatColor.GRAY + "Sell: " + ChatColor.RED   + "$ " + shopItem.getSellPrice(),
                "",
                ChatColor.DARK_GRAY + "Click to open"
            ));
            display.setItemMeta(meta);
            inv.setItem(ITEM_SLOTS[i], display);
        }

        player.openInventory(inv);
    }

    /**
     * Linear search over the same slot order that open uses. Slot 12 gives i = 2 and items.get(2).
     * With only 2 items the loop stops before i = 2 and returns null, just as it does for filler
     * slots or slots outside 10–16.
     */
    public static ShopItem getItemForSlot(int slot) {
        List<ShopItem> items = MoneyPlugin.getInstance().getShopItems();
        for (int i = 0; i < ITEM_SLOTS.length && i < items.size(); i++) {
            if (ITEM_SLOTS[i] == slot) return items.get(i);
        }
        return null;
    }

    private static ItemStack filler() {
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        return g;
    }

    public static boolean is(String title) {
        // Putting the constant first makes a null title return false.
        return TITLE.equals(title);
    }
}
