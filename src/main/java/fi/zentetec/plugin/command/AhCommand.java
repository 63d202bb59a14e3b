/*
 * Handles /ah for the auction house through the shared AuctionManager instance. With no arguments
 * it opens AhGui. "sell <price>" moves the whole main-hand stack into a new listing, and "player
 * <name>" opens AhGui for that seller's UUID. Any other arguments are joined and passed to AhGui
 * as a search query.
 */
package fi.zentetec.plugin.command;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.ah.AuctionListing;
import fi.zentetec.plugin.ah.AuctionManager;
import fi.zentetec.plugin.gui.AhGui;
import fi.zentetec.plugin.util.PriceParser;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AhCommand implements CommandExecutor {

    /**
     * Per-seller cap: with 10 active listings, the next sell is refused.
     */
    private static final int MAX_LISTINGS = 10;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            // Opened with 0 and neither a query nor a seller UUID.
            AhGui.open(player, 0, null, null);
            return true;
        }

        String sub = args[0].toLowerCase();

        // The subcommand is matched case-insensitively, so "sell" and "player" can never start a
        // search.
        if (sub.equals("sell")) {
            if (args.length < 2) {
                player.sendMessage(ChatColor.RED + "Usage: /ah sell <price>  (e.g. /ah sell 500k)");
                return true;
            }
            double price;
            try {
                // PriceParser accepts suffixed values such as 2.5m; its IllegalArgumentException
                // also covers NumberFormatException.
                price = PriceParser.parse(args[1]);
            } catch (IllegalArgumentException e) {
                player.sendMessage(ChatColor.RED + "Invalid price. Examples: 500, 1k, 2.5m, 1b");
                return true;
            }
            // The finite check runs before the sign check, because NaN <= 0 is false and NaN would
            // otherwise pass.
            if (!Double.isFinite(price)) {
                player.sendMessage(ChatColor.RED + "Invalid price. Examples: 500, 1k, 2.5m, 1b");
                return true;
            }
            if (price <= 0) {
                player.sendMessage(ChatColor.RED + "Price must be greater than 0.");
                return true;
            }
            // getItemInMainHand returns the slot's own stack, so changing its amount changes the
            // player's inventory.
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (hand.getType().isAir()) {
                player.sendMessage(ChatColor.RED + "Hold the item you want to sell in your main hand.");
                return true;
            }
            AuctionManager am = AuctionManager.getInstance();
            // The limit is checked before anything is taken from the hand, so a refused listing
            // leaves the item with the player.
            if (am.countBySeller(player.getUniqueId()) >= MAX_LISTINGS) {
                player.sendMessage(ChatColor.RED + "You already have " + MAX_LISTINGS + " active listings. Remove some before listing more.");
                return true;
            }
            // Add listing and remove item from hand
            ItemStack listedItem = hand.clone();
            listedItem.setAmount(hand.getAmount());
            hand.setAmount(0);
            // A stack at amount 0 reads as air, so the slot is cleared with null.
            player.getInventory().setItemInMainHand(hand.getType().isAir() ? null : hand);

            // Each listing gets a random id and a creation time in epoch milliseconds.
            AuctionListing listing = new AuctionListing(
                UUID.randomUUID(),
                player.getUniqueId(),
                player.getName(),
                listedItem,
                price,
                System.currentTimeMillis()
            );
            am.addListing(listing);
            player.sendMessage(ChatColor.GREEN + "Listed " + ChatColor.YELLOW + AuctionManager.getItemName(listedItem)
                + ChatColor.GREEN + " for " + ChatColor.YELLOW + "$ " + MoneyFormatter.format(price)
                + ChatColor.GREEN + " on the auction house!");
            return true;

        } else if (sub.equals("player")) {
            if (args.length < 2) {
                player.sendMessage(ChatColor.RED + "Usage: /ah player <playername>");
                return true;
            }
            String targetName = args[1];
            // Find UUID: check active listings first, then online player
            AuctionManager am = AuctionManager.getInstance();
            // The seller name is matched case-insensitively against active listings first, and the
            // first match wins. An online player is tried only when no listing matches.
            UUID targetUUID = am.getAll().stream()
                .filter(l -> l.getSellerName().equalsIgnoreCase(targetName))
                .map(l -> l.getSellerUUID())
                .findFirst()
                .orElse(null);
            if (targetUUID == null) {
                Player online = Bukkit.getPlayerExact(targetName);
                if (online != null) targetUUID = online.getUniqueId();
            }
            if (targetUUID == null) {
                // An offline player with no active listings cannot be resolved.
                player.sendMessage(ChatColor.RED + "No listings found for player: " + targetName);
                return true;
            }
            // An online player with no listings still gets the filtered view opened.
            AhGui.open(player, 0, null, targetUUID);
            return true;

        } else {
            // Search query
            String query = String.join(" ", args);
            AhGui.open(player, 0, query, null);
            return true;
        }
    }
}
