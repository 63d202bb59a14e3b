/*
 * Builds the three-row confirmation screen for buying one auction listing and records which
 * listing the buyer is confirming. open stores buyer to listing in PENDING, fills every slot with
 * filler and then overwrites the cancel, item and confirm slots before showing the view. The
 * public slot constants, is(title) and PENDING let a click handler recognise this view and find
 * the pending listing.
 */
package fi.zentetec.plugin.gui;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.ah.AuctionListing;
import fi.zentetec.plugin.ah.AuctionManager;

import java.util.ArrayList;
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

/**
 * 27-slot (3-row) purchase confirmation screen.
 *
 * Layout:
 *   Slot 11:            red cancel button
 *   Slot 13:            item display with seller + price lore
 *   Slot 15:            green confirm button
 *   All other slots:    gray filler
 */
public class AhConfirmGui {

    /**
     * is compares view titles against this exact string, so the title has no colour codes and must
     * stay identical to what is passed to createInventory.
     */
    public static final String TITLE = "Confirm Purchase";

    public static final int SLOT_CANCEL  = 11;
    public static final int SLOT_ITEM    = 13;
    public static final int SLOT_CONFIRM = 15;

    /** Pending purchase: buyer UUID → listing UUID */
    public static final Map<UUID, UUID> PENDING = new HashMap<>();

    public static void open(Player buyer, AuctionListing listing) {
        // One entry per buyer: opening another confirmation replaces the earlier listing id, so
        // only the latest listing is pending for that buyer.
        PENDING.put(buyer.getUniqueId(), listing.getId());

        Inventory inv = Bukkit.createInventory(null, 27, TITLE);

        ItemStack filler = filler();
        // The same filler stack goes into all 27 slots first, and the three later setItem calls
        // overwrite slots 11, 13 and 15.
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        // ── Cancel button ────────────────────────────────────────────────────
        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cm = cancel.getItemMeta();
        cm.setDisplayName(ChatColor.RED + "Cancel");
        cm.setLore(List.of(ChatColor.GRAY + "Go back to the auction house"));
        cancel.setItemMeta(cm);
        inv.setItem(SLOT_CANCEL, cancel);

        // ── Item being purchased ─────────────────────────────────────────────
        ItemStack display = listing.getItem();
        ItemMeta dm = display.getItemMeta();
        // Falls back to fresh meta for the item's type when the stack has none, so the name and
        // lore steps below always have meta to edit.
        if (dm == null) dm = Bukkit.getItemFactory().getItemMeta(display.getType());

        // A custom name is kept as is; only unnamed items get the plain name from
        // AuctionManager.getItemName.
        if (!dm.hasDisplayName())
            dm.setDisplayName(ChatColor.WHITE + AuctionManager.getItemName(listing.getItem()));

        List<String> lore = dm.hasLore() ? new ArrayList<>(dm.getLore()) : new ArrayList<>();
        // The blank line separates existing lore from the seller and price lines and is added only
        // when there is lore to separate.
        if (!lore.isEmpty()) lore.add("");
        lore.add(ChatColor.GRAY   + "Seller: " + ChatColor.YELLOW + listing.getSellerName());
        lore.add(ChatColor.GRAY   + "Price:  " + ChatColor.GREEN  + "$ " + MoneyFormatter.format(listing.getPrice()));
        dm.setLore(lore);
        display.setItemMeta(dm);
        inv.setItem(SLOT_ITEM, display);

        // ── Confirm button ───────────────────────────────────────────────────
        ItemStack confirm = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta fm = confirm.getItemMeta();
        fm.setDisplayName(ChatColor.GREEN + "Confirm Purchase");
        // Uses the same MoneyFormatter call as the item's price line, so both places show the same
        // amount text.
        fm.setLore(List.of(ChatColor.GRAY + "Cost: " + ChatColor.GREEN + "$ " + MoneyFormatter.format(listing.getPrice())));
        confirm.setItemMeta(fm);
        inv.setItem(SLOT_CONFIRM, confirm);

        buyer.openInventory(inv);
    }

    private static ItemStack filler() {
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        return g;
    }

    /**
     * Exact, case-sensitive title match; a null title gives false.
     */
    public static boolean is(String title) { return TITLE.equals(title); }
}
