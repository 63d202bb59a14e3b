/*
 * Builds one page of the six-row auction browser for a viewer and records that viewer's browsing
 * state. open picks the listing source (seller filter first, then a non-blank search, then all
 * listings), clamps the page, saves page, search and filter in the per-viewer maps, and lays out
 * up to 45 listing items above the bottom navigation row. SHOWN holds the listing ids of the page
 * in slot order, so a click on slot n maps to SHOWN.get(viewer).get(n). is(title) identifies the
 * view.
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
 * 54-slot (6-row) auction house browsing screen.
 *
 * Layout:
 *   Slots 0–44  — item listings (45 per page)
 *   Slot  45    — previous page  (only when page > 0)
 *   Slot  48    — search
 *   Slot  49    — refresh
 *   Slot  50    — own AH
 *   Slot  53    — next page  (only when more pages exist)
 *   Other bottom-row slots — gray filler
 */
public class AhGui {

    public static final String TITLE    = "Auction House";
    public static final int    SIZE     = 54;
    /**
     * Listing slots are 0 through PAGE_SIZE - 1, exactly the first five rows; the sixth row starts
     * at slot 45, which is SLOT_PREV.
     */
    public static final int    PAGE_SIZE = 45;

    public static final int SLOT_PREV    = 45;
    public static final int SLOT_SEARCH  = 48;
    public static final int SLOT_REFRESH = 49;
    public static final int SLOT_OWN_AH  = 50;
    public static final int SLOT_NEXT    = 53;

    /** Current page per viewer */
    public static final Map<UUID, Integer>      PAGE_MAP     = new HashMap<>();
    /** Last search query per viewer (null = no search) */
    public static final Map<UUID, String>       SEARCH_MAP   = new HashMap<>();
    /** Seller filter UUID per viewer (or null) */
    public static final Map<UUID, UUID>         PLAYER_FILTER = new HashMap<>();
    /** Shown listing UUIDs by slot, per viewer */
    public static final Map<UUID, List<UUID>>   SHOWN        = new HashMap<>();

    public static void open(Player viewer, int page, String search, UUID playerFilter) {
        AuctionManager am = AuctionManager.getInstance();

        // ── Gather listings ──────────────────────────────────────────────────
        List<AuctionListing> all;
        // A seller filter wins over any search; the search text is still stored in SEARCH_MAP
        // below even though it is not applied on this branch.
        if (playerFilter != null) {
            all = am.getBySeller(playerFilter);
        } else if (search != null && !search.isBlank()) {
            // Reached only for a non-blank query; null or whitespace-only text such as "  " falls
            // through to getAll.
            all = am.search(search);
        } else {
            all = am.getAll();
        }

        // Dividing by a double keeps the fraction: 100 listings give ceil(2.22) = 3 pages, 45 give
        // exactly 1, and 0 still give 1 so an empty house has a page 0.
        int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) PAGE_SIZE));
        // Clamps out-of-range requests: with 3 pages, page 5 becomes 2 and -1 becomes 0, and the
        // clamped value is what gets stored.
        page = Math.max(0, Math.min(page, totalPages - 1));

        PAGE_MAP.put(viewer.getUniqueId(),    page);
        // The query is stored as passed, null or blank included, so reopening with the stored
        // values repeats the same view.
        SEARCH_MAP.put(viewer.getUniqueId(),  search);
        PLAYER_FILTER.put(viewer.getUniqueId(), playerFilter);

        Inventory inv = Bukkit.createInventory(null, SIZE, TITLE);

        // ── Bottom nav row ───────────────────────────────────────────────────
        ItemStack filler = filler();
        // Only the bottom row gets filler; listing slots left over on a short page stay empty.
        for (int i = PAGE_SIZE; i < SIZE; i++) inv.setItem(i, filler);

        // ── Listing items (slots 0–44) ───────────────────────────────────────
        int start = page * PAGE_SIZE;
        // On the last page of 100 listings start is 90 and end is min(135, 100) = 100, so 10 items
        // fill slots 0 to 9.
        int end   = Math.min(start + PAGE_SIZE, all.size());
        List<UUID> shown = new ArrayList<>();

        for (int i = start; i < end; i++) {
            AuctionListing listing = all.get(i);
            // The slot is the offset within the page, which makes each id's index in shown equal
            // to its slot number.
            int slot = i - start;
            inv.setItem(slot, buildDisplayItem(listing, viewer));
            shown.add(listing.getId());
        }
        // Replaces the viewer's previous slot list; it covers only this page, not the whole result
        // set.
        SHOWN.put(viewer.getUniqueId(), shown);

        // ── Navigation buttons ───────────────────────────────────────────────
        if (page > 0)
            inv.setItem(SLOT_PREV, navBtn(Material.ARROW, ChatColor.YELLOW + "← Previous Page"));

        ItemStack searchBtn = new ItemStack(Material.OAK_SIGN);
        ItemMeta sm = searchBtn.getItemMeta();
        sm.setDisplayName(ChatColor.AQUA + "Search");
        String currentSearch = search != null && !search.isBlank()
            ? ChatColor.GRAY + "Current: " + ChatColor.YELLOW + search
            : ChatColor.GRAY + "Click to search";
        sm.setLore(List.of(currentSearch));
        searchBtn.setItemMeta(sm);
        inv.setItem(SLOT_SEARCH, searchBtn);

        inv.setItem(SLOT_REFRESH, navBtn(Material.ANVIL, ChatColor.WHITE + "Refresh"));

        ItemStack ownAh = new ItemStack(Material.CHEST);
        ItemMeta om = ownAh.getItemMeta();
        om.setDisplayName(ChatColor.GOLD + "Own AH");
        om.setLore(List.of(ChatColor.GRAY + "View and retrieve your listings"));
        ownAh.setItemMeta(om);
        inv.setItem(SLOT_OWN_AH, ownAh);

        // Next appears only before the last page; with a single page neither arrow is placed and
        // both slots keep their filler.
        if (page < totalPages - 1)
            inv.setItem(SLOT_NEXT, navBtn(Material.ARROW, ChatColor.YELLOW + "Next Page →"));

        viewer.openInventory(inv);
    }

    /** Returns the listing's item with seller, price and a click hint appended to lore. */
    private static ItemStack buildDisplayItem(AuctionListing listing, Player viewer) {
        ItemStack display = listing.getItem();
        ItemMeta meta = display.getItemMeta();
        // Same fallback as the confirm screen: fresh meta for the type when the stack carries
        // none.
        if (meta == null) meta = Bukkit.getItemFactory().getItemMeta(display.getType());

        if (!meta.hasDisplayName())
            meta.setDisplayName(ChatColor.WHITE + AuctionManager.getItemName(listing.getItem()));

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        // Same lore layout as the confirm screen, plus a third line chosen by who owns the
        // listing.
        if (!lore.isEmpty()) lore.add("");
        lore.add(ChatColor.GRAY   + "Seller: " + ChatColor.YELLOW + listing.getSellerName());
        lore.add(ChatColor.GRAY   + "Price:  " + ChatColor.GREEN  + "$ " + MoneyFormatter.format(listing.getPrice()));

        // Seller and viewer UUIDs are compared so the viewer's own listings read "(Your listing)"
        // instead of the purchase hint; the item is still placed in its slot and recorded in
        // SHOWN.
        boolean isOwn = listing.getSellerUUID().equals(viewer.getUniqueId());
        lore.add(isOwn
            ? ChatColor.DARK_GRAY + "(Your listing)"
            : ChatColor.DARK_GRAY + "Click to purchase");

        meta.setLore(lore);
        display.setItemMeta(meta);
        return display;
    }

    private static ItemStack navBtn(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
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
