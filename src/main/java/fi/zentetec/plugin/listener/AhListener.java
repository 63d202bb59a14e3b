/*
 * Runs the auction house: clicks on the main listing view, on the player's own-listings view and
 * on the purchase confirmation view, plus a chat prompt for search. Per-player state sits in
 * static maps on the GUI classes (page, search, player filter, shown listing ids, pending
 * confirmations). Click handling reads those maps, and the close and quit handlers clear them. A
 * purchase goes from a listing slot on the main view to AhConfirmGui, whose confirm slot takes the
 * pending id, withdraws the price, hands over the item, credits the seller and removes the
 * listing.
 */
package fi.zentetec.plugin.listener;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.PlayerDataManager;
import fi.zentetec.plugin.ah.AuctionListing;
import fi.zentetec.plugin.ah.AuctionManager;
import fi.zentetec.plugin.gui.AhConfirmGui;
import fi.zentetec.plugin.gui.AhGui;
import fi.zentetec.plugin.gui.OwnAhGui;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class AhListener implements Listener {

    // players who are expected to type a search query; a concurrent set, as chat reads and clears
    // it off the server thread
    private static final Set<UUID> AWAITING_SEARCH = ConcurrentHashMap.newKeySet();

    // ── Search flow ───────────────────────────────────────────────────────────

    /** Called from the search button click — starts waiting for chat input. */
    public static void beginSearch(Player player) {
        // The flag is added before the view closes, so the player's next chat line is taken as the
        // query. The close handler here does not touch this set.
        AWAITING_SEARCH.add(player.getUniqueId());
        player.closeInventory();
        player.sendMessage(ChatColor.AQUA + "Type your search query in chat, or "
            + ChatColor.RED + "cancel" + ChatColor.AQUA + " to abort:");
    }

    /**
     * LOWEST priority runs this handler ahead of other chat handlers, so the query is taken before
     * they see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!AWAITING_SEARCH.contains(player.getUniqueId())) return;

        // Cancelled so the query is not sent to others as chat.
        event.setCancelled(true);
        // Removed at once, so only one message answers the prompt and later messages go out as
        // normal chat.
        AWAITING_SEARCH.remove(player.getUniqueId());

        String msg = event.getMessage().trim();
        // The message is trimmed first, so "cancel" in any case, with or without surrounding
        // spaces, aborts the search.
        if (msg.equalsIgnoreCase("cancel")) {
            player.sendMessage(ChatColor.GRAY + "Search cancelled.");
            // The chat event arrives off the main thread, so opening the inventory is handed to
            // the scheduler to run on the server thread.
            Bukkit.getScheduler().runTask(MoneyPlugin.getInstance(),
                () -> AhGui.open(player, 0, null, null));
        } else {
            // Starts the search at page 0 with a null player filter, so any earlier filter is
            // dropped.
            Bukkit.getScheduler().runTask(MoneyPlugin.getInstance(),
                () -> AhGui.open(player, 0, msg, null));
        }
    }

    // ── Inventory clicks ──────────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        // Raw slots count the top inventory first, so values at or above the view's size fall in
        // the player's own inventory.
        int slot     = event.getRawSlot();

        // ── Main AH ──────────────────────────────────────────────────────────
        if (AhGui.is(title)) {
            // Cancelled before any branch, so nothing can be taken from or placed into the view,
            // even from the player's own inventory.
            event.setCancelled(true);
            if (slot >= AhGui.SIZE) return; // player inventory

            UUID uuid  = player.getUniqueId();
            // A missing page entry counts as page 0.
            int page   = AhGui.PAGE_MAP.getOrDefault(uuid, 0);
            String search = AhGui.SEARCH_MAP.get(uuid);
            UUID playerFilter = AhGui.PLAYER_FILTER.get(uuid);

            if (slot == AhGui.SLOT_PREV) {
                // Previous is ignored on page 0.
                if (page > 0) AhGui.open(player, page - 1, search, playerFilter);
            } else if (slot == AhGui.SLOT_NEXT) {
                AhGui.open(player, page + 1, search, playerFilter);
            } else if (slot == AhGui.SLOT_REFRESH) {
                // Refresh keeps the search and filter but goes back to the first page.
                AhGui.open(player, 0, search, playerFilter);
            } else if (slot == AhGui.SLOT_SEARCH) {
                beginSearch(player);
            } else if (slot == AhGui.SLOT_OWN_AH) {
                OwnAhGui.open(player);
            } else if (slot < AhGui.PAGE_SIZE) {
                // SHOWN holds the listing ids of the player's current page in display order, so
                // slot 3 maps to shown.get(3). A slot past the end of the list is an empty spot
                // and does nothing.
                List<UUID> shown = AhGui.SHOWN.get(uuid);
                if (shown == null || slot >= shown.size()) return;
                UUID listingId = shown.get(slot);
                // Looked up again because the listing may have been bought or retrieved since the
                // page was drawn. If it is gone, the page is redrawn.
                AuctionListing listing = AuctionManager.getInstance().getById(listingId);
                if (listing == null) {
                    player.sendMessage(ChatColor.RED + "That listing no longer exists.");
                    AhGui.open(player, page, search, playerFilter);
                    return;
                }
                // Sellers cannot buy their own listings here. They take them back through the
                // own-listings view.
                if (listing.getSellerUUID().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "You cannot buy your own listing.");
                    return;
                }
                // No money moves at this point. The purchase waits for the confirm slot.
                AhConfirmGui.open(player, listing);
            }
            return;
        }

        // ── Own AH ────────────────────────────────────────────────────────────
        if (OwnAhGui.is(title)) {
            event.setCancelled(true);
            // Slots from 45 up are the filler row and the player's inventory.
            if (slot >= OwnAhGui.PAGE_SIZE) return;

            UUID uuid = player.getUniqueId();
            List<UUID> shown = OwnAhGui.SHOWN.get(uuid);
            if (shown == null || slot >= shown.size()) return;

            // Any click on one of the player's own listings takes it back at once, with no
            // confirmation.
            UUID listingId = shown.get(slot);
            AuctionListing listing = AuctionManager.getInstance().getById(listingId);
            if (listing == null) {
                player.sendMessage(ChatColor.RED + "Listing no longer exists.");
                OwnAhGui.open(player);
                return;
            }
            // The listing is removed before the item is given. The redrawn view then no longer
            // contains it, so a second click cannot take the item twice.
            AuctionManager.getInstance().removeListing(listingId);
            ItemStack item = listing.getItem();
            // addItem returns the stacks that did not fit. Each is dropped at the player's feet,
            // so a full inventory loses nothing.
            player.getInventory().addItem(item).values()
                .forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1f, 1.2f);
            player.sendMessage(ChatColor.GREEN + "Retrieved " + ChatColor.YELLOW
                + AuctionManager.getItemName(item) + ChatColor.GREEN + " from the auction house.");
            OwnAhGui.open(player);
            return;
        }

        // ── Confirm ───────────────────────────────────────────────────────────
        if (AhConfirmGui.is(title)) {
            event.setCancelled(true);
            // 27 is the confirm view's size as used here. Higher raw slots are the player's own
            // inventory.
            if (slot >= 27) return;

            UUID uuid = player.getUniqueId();

            if (slot == AhConfirmGui.SLOT_CANCEL) {
                // Cancel — go back to AH
                AhConfirmGui.PENDING.remove(uuid);
                // Reopens the main view with the stored page, search and filter, so the player
                // returns to where they left off.
                AhGui.open(player,
                    AhGui.PAGE_MAP.getOrDefault(uuid, 0),
                    AhGui.SEARCH_MAP.get(uuid),
                    AhGui.PLAYER_FILTER.get(uuid));

            } else if (slot == AhConfirmGui.SLOT_CONFIRM) {
                // Confirm purchase
                UUID listingId = AhConfirmGui.PENDING.remove(uuid);
                // The pending id was removed on the line above, so a second confirm click finds
                // nothing and only closes the view.
                if (listingId == null) { player.closeInventory(); return; }

                // Checked again in case the listing was bought or taken back while the confirm
                // view was open.
                AuctionListing listing = AuctionManager.getInstance().getById(listingId);
                if (listing == null) {
                    player.sendMessage(ChatColor.RED + "That listing no longer exists.");
                    player.closeInventory();
                    return;
                }

                PlayerDataManager dm = MoneyPlugin.getInstance().getDataManager();
                // When withdraw returns false the purchase stops. The item and the listing stay as
                // they were.
                if (!dm.withdraw(uuid, listing.getPrice())) {
                    player.sendMessage(ChatColor.RED + "Not enough money! Need $ "
                        + MoneyFormatter.format(listing.getPrice()));
                    player.closeInventory();
                    return;
                }

                ItemStack bought = listing.getItem();
                // Stacks that do not fit are dropped at the buyer's feet, the same as in
                // own-listing retrieval.
                player.getInventory().addItem(bought).values()
                    .forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));

                // The seller is credited whether online or not. Being online only decides whether
                // they get a message.
                dm.addBalance(listing.getSellerUUID(), listing.getPrice());

                // getPlayer returns null for an offline player, which skips the notice.
                Player seller = Bukkit.getPlayer(listing.getSellerUUID());
                if (seller != null) {
                    seller.sendMessage(ChatColor.GREEN + player.getName() + " bought your "
                        + ChatColor.YELLOW + AuctionManager.getItemName(bought)
                        + ChatColor.GREEN + " for "
                        + ChatColor.YELLOW + "$ " + MoneyFormatter.format(listing.getPrice())
                        + ChatColor.GREEN + "!");
                }

                // The listing is removed only after payment and delivery.
                AuctionManager.getInstance().removeListing(listingId);
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                player.sendMessage(ChatColor.GREEN + "Purchased " + ChatColor.YELLOW
                    + AuctionManager.getItemName(bought) + ChatColor.GREEN
                    + " for " + ChatColor.YELLOW + "$ " + MoneyFormatter.format(listing.getPrice())
                    + ChatColor.GREEN + "!");
                // Closing fires onInventoryClose, which removes PENDING again. The entry is
                // already gone by then.
                player.closeInventory();
            }
        }
    }

    // ── Other listeners ───────────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        String title = event.getView().getTitle();
        // Only confirm and own-listing state is dropped on close. AhGui's page, search and filter
        // stay, so cancelling a confirm can restore them.
        if (AhConfirmGui.is(title)) AhConfirmGui.PENDING.remove(player.getUniqueId());
        if (OwnAhGui.is(title))     OwnAhGui.SHOWN.remove(player.getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Quitting clears every per-player entry in this file's flows, so a returning player
        // starts at page 0 with no search or filter.
        UUID uuid = event.getPlayer().getUniqueId();
        AWAITING_SEARCH.remove(uuid);
        AhConfirmGui.PENDING.remove(uuid);
        AhGui.SHOWN.remove(uuid);
        AhGui.PAGE_MAP.remove(uuid);
        AhGui.SEARCH_MAP.remove(uuid);
        AhGui.PLAYER_FILTER.remove(uuid);
        OwnAhGui.SHOWN.remove(uuid);
    }
}
