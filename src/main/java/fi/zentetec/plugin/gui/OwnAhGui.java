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
 * 54-slot (6-row) player's own listings screen.
 *
 * Layout:
 *   Slots 0–44 — listing display items (click to retrieve)
 *   Slots 45–53 — gray filler
 */
public class OwnAhGui {

    public static final String TITLE     = "Your Listings";
    public static final int    PAGE_SIZE = 45;

    /** Listing UUIDs by slot, per viewer. */
    public static final Map<UUID, List<UUID>> SHOWN = new HashMap<>();

    public static void open(Player player) {
        AuctionManager am = AuctionManager.getInstance();
        List<AuctionListing> own = am.getBySeller(player.getUniqueId());

        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        // ── Filler row ───────────────────────────────────────────────────────
        ItemStack filler = filler();
        // Only the bottom row is filler, so unused listing slots stay empty.
        for (int i = PAGE_SIZE; i < 54; i++) inv.setItem(i, filler);

        // ── Listing items (slots 0–44) ───────────────────────────────────────
        List<UUID> shown = new ArrayList<>();
        // There is no paging: only the first 45 listings are displayed, and any further ones do
        // not appear on this screen.
        for (int i = 0; i < Math.min(own.size(), PAGE_SIZE); i++) {
            AuctionListing listing = own.get(i);
            ItemStack display = listing.getItem();
            ItemMeta meta = display.getItemMeta();
            if (meta == null) meta = Bukkit.getItemFactory().getItemMeta(display.getType());

            if (!meta.hasDisplayName())
                meta.setDisplayName(ChatColor.WHITE + AuctionManager.getItemName(listing.getItem()));

            List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            if (!lore.isEmpty()) lore.add("");
            // There is no seller line, since every listing here belongs to the viewer.
            lore.add(ChatColor.GRAY  + "Price: " + ChatColor.GREEN + "$ " + MoneyFormatter.format(listing.getPrice()));
            lore.add(ChatColor.RED   + "Click to retrieve");
            meta.setLore(lore);
            display.setItemMeta(meta);
            inv.setItem(i, display);
            shown.add(listing.getId());
        }
        // Empty state hint
        if (own.isEmpty()) {
            ItemStack empty = new ItemStack(Material.BARRIER);
            ItemMeta em = empty.getItemMeta();
            em.setDisplayName(ChatColor.RED + "No active listings");
            empty.setItemMeta(em);
            inv.setItem(22, empty);
        }

        player.openInventory(inv);
        // The index equals the slot. An empty list is stored when nothing is listed, so no slot
        // maps to a listing. It is stored once the view is open, because opening first closes the
        // old "Your Listings" view, whose close handler removes SHOWN.
        SHOWN.put(player.getUniqueId(), shown);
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
