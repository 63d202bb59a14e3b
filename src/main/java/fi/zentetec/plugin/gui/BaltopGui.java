/*
 * Builds one page of the balance leaderboard from PlayerDataManager's balance-sorted UUID list and
 * remembers which page each viewer is on. open clamps the page, stores it in PAGE_MAP, fills all
 * 54 slots with filler, then overwrites up to 45 slots with ranked player heads and adds refresh
 * plus previous and next arrows only where another page exists. Names and balances are read for
 * each head while the page is built, so every open shows the data as it is at that moment.
 */
package fi.zentetec.plugin.gui;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.PlayerDataManager;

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
import org.bukkit.inventory.meta.SkullMeta;

/**
 * 54-slot (6-row) top-balances leaderboard.
 *
 * Layout:
 *   Slots 0–44  : player heads ranked by balance (45 per page)
 *   Slot 45     : previous page  (only on pages > 0)
 *   Slot 49     : refresh
 *   Slot 53     : next page  (only when more pages exist)
 *   Slots 46–48, 50–52 : gray filler
 */
public class BaltopGui {

    public static final String TITLE       = "Top Balances";
    /**
     * Page size equals the five top rows, so heads sit in slots 0 to 44 and the navigation row
     * starts at slot 45.
     */
    public static final int    PAGE_SIZE   = 45;
    public static final int    TOTAL_SIZE  = 54;

    /** Tracks which page each player is currently viewing (0-based). */
    public static final Map<UUID, Integer> PAGE_MAP = new HashMap<>();

    public static final int SLOT_PREV    = 45;
    public static final int SLOT_REFRESH = 49;
    public static final int SLOT_NEXT    = 53;

    /** Open the given page (0-based) for the given viewer. */
    public static void open(Player viewer, int page) {
        PlayerDataManager dm = MoneyPlugin.getInstance().getDataManager();
        List<UUID> sorted = dm.getSortedByBalance();

        // Casting to double before dividing keeps the fraction: 46 players give ceil(1.02) = 2
        // pages, and an empty list still yields 1 page.
        int totalPages = Math.max(1, (int) Math.ceil((double) sorted.size() / PAGE_SIZE));
        // Out-of-range pages are pulled into 0 to totalPages - 1 before being stored, so PAGE_MAP
        // never holds a page past the last.
        page = Math.max(0, Math.min(page, totalPages - 1));

        PAGE_MAP.put(viewer.getUniqueId(), page);

        Inventory inv = Bukkit.createInventory(null, TOTAL_SIZE, TITLE);

        // Fill entire inventory with gray filler first
        ItemStack filler = filler();
        // Unlike the auction browser, every slot gets filler here, so head slots left unused on
        // the last page show gray panes.
        for (int i = 0; i < TOTAL_SIZE; i++) inv.setItem(i, filler);

        // ── Player heads (slots 0–44) ──────────────────────────────────────
        int start = page * PAGE_SIZE;
        int end   = Math.min(start + PAGE_SIZE, sorted.size());
        for (int i = start; i < end; i++) {
            UUID target = sorted.get(i);
            // Rank counts across pages, not within one: on page 1 the first head is index 45 and
            // shows #46.
            int rank = i + 1;
            String name = dm.getName(target);
            double bal  = dm.getBalance(target);

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            // A PLAYER_HEAD's meta is a SkullMeta, which lets setOwningPlayer give the head the
            // target's skin.
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(target));
            meta.setDisplayName(ChatColor.YELLOW + "#" + rank + " " + name);
            meta.setLore(List.of(
                ChatColor.GRAY + "Balance: " + ChatColor.GREEN + "$ " + MoneyFormatter.format(bal)
            ));
            skull.setItemMeta(meta);
            // Subtracting start maps the index in the sorted list to a slot from 0 to 44 on this
            // page.
            inv.setItem(i - start, skull);
        }

        // ── Navigation buttons ─────────────────────────────────────────────
        if (page > 0) {
            inv.setItem(SLOT_PREV, makeButton(Material.ARROW, ChatColor.YELLOW + "← Previous Page"));
        }

        ItemStack refresh = new ItemStack(Material.ANVIL);
        ItemMeta rm = refresh.getItemMeta();
        rm.setDisplayName(ChatColor.WHITE + "Refresh");
        rm.setLore(List.of(ChatColor.GRAY + "Reload page 1 with latest data"));
        refresh.setItemMeta(rm);
        inv.setItem(SLOT_REFRESH, refresh);

        // Next appears only before the last page; with a single page neither arrow is placed and
        // both slots keep their filler.
        if (page < totalPages - 1) {
            inv.setItem(SLOT_NEXT, makeButton(Material.ARROW, ChatColor.YELLOW + "Next Page →"));
        }

        viewer.openInventory(inv);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private static ItemStack makeButton(Material mat, String name) {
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

    /** Returns true if the given view title belongs to this GUI. */
    public static boolean is(String title) {
        // Exact, case-sensitive title match; a null title gives false.
        return TITLE.equals(title);
    }
}
