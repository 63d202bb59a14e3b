/*
 * Builds a 27-slot chest view for one shop item: gray filler everywhere, a back pane, the item
 * itself with buy and sell prices, and a buy pane. open stores the item under the player's UUID in
 * OPEN_ITEMS before showing the view, so GuiListener can tell which item a click on the buy slot
 * refers to. GuiListener also removes that entry when the view closes. The view has no holder, so
 * listeners recognise it only by its title prefix.
 */
package fi.zentetec.plugin.gui;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.ShopItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopItemGui {

    /**
     * Titles are this prefix plus the item's display name. is() checks only the prefix, so every
     * item's view matches, whatever the name.
     */
    public static final String TITLE_PREFIX = "Shop - ";

    // layout:  [ Back | item display | Buy ]
    public static final int SLOT_BACK = 11;
    /**
     * Slots 11, 13 and 15 lie in the middle row of the 3x9 chest (row 1, columns 2, 4 and 6,
     * counting from 0), with filler between them.
     */
    public static final int SLOT_ITEM = 13;
    public static final int SLOT_BUY  = 15;

    // tracks which shop item each player is viewing
    public static final Map<UUID, ShopItem> OPEN_ITEMS = new HashMap<>();

    public static void open(Player player, ShopItem shopItem) {
        // Stored before the inventory opens, so the entry already exists when the first click
        // arrives. Opening another item replaces the entry, so one item is kept per player.
        OPEN_ITEMS.put(player.getUniqueId(), shopItem);

        // A null holder means no block or entity owns the view, which is why click handling goes
        // by title.
        Inventory inv = Bukkit.createInventory(null, 27, TITLE_PREFIX + shopItem.getDisplayName());

        // One filler stack is reused for all 27 slots. The three panes set below overwrite slots
        // 11, 13 and 15.
        ItemStack filler = filler();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        // Back button
        ItemStack back = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta bkm = back.getItemMeta();
        bkm.setDisplayName(ChatColor.RED + "Back");
        bkm.setLore(List.of(ChatColor.GRAY + "Return to the shop"));
        back.setItemMeta(bkm);
        inv.setItem(SLOT_BACK, back);

        // Item display (non-clickable)
        ItemStack display = new ItemStack(shopItem.getMaterial());
        ItemMeta dm = display.getItemMeta();
        dm.setDisplayName(ChatColor.YELLOW + shopItem.getDisplayName());
        dm.setLore(List.of(
            ChatColor.GRAY + "Buy:  " + ChatColor.GREEN  + "$ " + MoneyFormatter.format(shopItem.getBuyPrice()),
            ChatColor.GRAY + "Sell: " + ChatColor.RED    + "$ " + MoneyFormatter.format(shopItem.getSellPrice())
        ));
        display.setItemMeta(dm);
        inv.setItem(SLOT_ITEM, display);

        // Buy button
        ItemStack buy = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta bm = buy.getItemMeta();
        bm.setDisplayName(ChatColor.GREEN + "Buy");
        // The lore names one unit because the buy click in GuiListener grants a single item of
        // this material.
        bm.setLore(List.of(
            ChatColor.GRAY + "Buy 1 " + shopItem.getDisplayName(),
            ChatColor.GRAY + "Price: " + ChatColor.GREEN + "$ " + MoneyFormatter.format(shopItem.getBuyPrice())
        ));
        buy.setItemMeta(bm);
        inv.setItem(SLOT_BUY, buy);

        player.openInventory(inv);
    }

    private static ItemStack filler() {
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        // A single space as the name keeps hovering over filler from showing the pane's material
        // name.
        m.setDisplayName(" ");
        g.setItemMeta(m);
        return g;
    }

    public static boolean is(String title) {
        // A null title gives false instead of throwing.
        return title != null && title.startsWith(TITLE_PREFIX);
    }
}
