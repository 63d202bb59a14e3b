/*
 * Each click branch finds its view by title. The balance, baltop and shop views cancel every
 * click. The sell and destroy views let the player place items in slots 0–44 and the rest of their
 * own inventory, and treat slots 45 and up within the view as buttons. A shop purchase withdraws
 * first and refunds when the single item does not fit. Items left in sell or destroy slots are
 * given back on close, so the sell and destroy buttons empty those slots before closing. Shared
 * state is ShopItemGui.OPEN_ITEMS, filled by ShopItemGui.open and cleared here on close, plus
 * BaltopGui.PAGE_MAP.
 */
package fi.zentetec.plugin.listener;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.PlayerDataManager;
import fi.zentetec.plugin.ShopItem;
import fi.zentetec.plugin.gui.BalGui;
import fi.zentetec.plugin.gui.BaltopGui;
import fi.zentetec.plugin.gui.DestroyGui;
import fi.zentetec.plugin.gui.SellGui;
import fi.zentetec.plugin.gui.ShopItemGui;
import fi.zentetec.plugin.gui.ShopMainGui;

import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Routes clicks and closes for the balance, baltop, shop, sell and destroy views by inventory title.
 */
public class GuiListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        // Raw slots count the top inventory first, so slots from the view's size up belong to the
        // player's own inventory.
        int slot = event.getRawSlot();

        // ── Balance GUI (always read-only)
        if (BalGui.is(title)) {
            event.setCancelled(true);
            return;
        }

        // ── Baltop GUI ──────────────────────────────────
        if (BaltopGui.is(title)) {
            event.setCancelled(true);
            UUID uuid = player.getUniqueId();
            // A missing page entry counts as page 0.
            int page = BaltopGui.PAGE_MAP.getOrDefault(uuid, 0);

            if (slot == BaltopGui.SLOT_REFRESH) {
                // Refresh goes back to the first page.
                BaltopGui.open(player, 0);
            } else if (slot == BaltopGui.SLOT_NEXT) {
                BaltopGui.open(player, page + 1);
            } else if (slot == BaltopGui.SLOT_PREV && page > 0) {
                BaltopGui.open(player, page - 1);
            }
            return;
        }

        // ── Shop main GUI ────────────────────────────────
        if (ShopMainGui.is(title)) {
            event.setCancelled(true);
            // 27 is the shop view's size. Higher raw slots are the player's inventory, where
            // clicks are cancelled and nothing else happens.
            if (slot >= 27) return;
            ShopItem item = ShopMainGui.getItemForSlot(slot);
            // Filler and empty slots give null and do nothing.
            if (item != null) ShopItemGui.open(player, item);
            return;
        }

        // ── Individual item GUI ──────────────────────────
        if (ShopItemGui.is(title)) {
            event.setCancelled(true);
            if (slot >= 27) return;

            // Filled by ShopItemGui.open. A missing entry means there is no item to act on, so the
            // click is ignored.
            ShopItem shopItem = ShopItemGui.OPEN_ITEMS.get(player.getUniqueId());
            if (shopItem == null) return;

            PlayerDataManager dm = MoneyPlugin.getInstance().getDataManager();

            if (slot == ShopItemGui.SLOT_BACK) {
                ShopMainGui.open(player);

            } else if (slot == ShopItemGui.SLOT_BUY) {
                double price = shopItem.getBuyPrice();
                // The money is taken before the item is given. If the item does not fit, it is
                // credited back below.
                if (!dm.withdraw(player.getUniqueId(), price)) {
                    player.sendMessage(ChatColor.RED + "Not enough money! Need $ " + MoneyFormatter.format(price));
                    return;
                }
                // Always one plain stack of the material, matching the "Buy 1" lore.
                ItemStack give = new ItemStack(shopItem.getMaterial(), 1);
                Map<Integer, ItemStack> leftover = player.getInventory().addItem(give);
                // With a full inventory addItem returns the whole single item, e.g. {0: the
                // stack}. The price is then refunded and nothing is kept. A one-item stack cannot
                // be split, so no partial case arises.
                if (!leftover.isEmpty()) {
                    dm.addBalance(player.getUniqueId(), price); // refund
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent(ChatColor.RED + "\u26a0 Your inventory is full!"));
                    return;
                }
                player.sendMessage(ChatColor.GREEN + "Bought 1x " + shopItem.getDisplayName()
                    + ChatColor.GRAY + " for " + ChatColor.GREEN + "$ " + MoneyFormatter.format(price));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }
            return;
        }

        // ── Destroy GUI ──────────────────────────────────────
        if (DestroyGui.is(title)) {
            // Left uncancelled so the player can move items from their own inventory into the
            // view.
            if (slot >= DestroyGui.SIZE) return; // player inventory section
            // Slots 45 up to SIZE form the button row. Every click there is cancelled, filler
            // included, so buttons cannot be taken.
            if (slot >= 45) {
                // Bottom row buttons
                event.setCancelled(true);
                if (slot == DestroyGui.SLOT_CANCEL) {
                    // Cancel — return items then close
                    returnPlacedItems(player, event.getInventory());
                    player.closeInventory();
                } else if (slot == DestroyGui.SLOT_DESTROY) {
                    // Confirm — don't give back any items
                    int count = 0;
                    // Only slots 0–44 are cleared. count counts stacks, not items, so two full
                    // stacks give 2.
                    for (int i = 0; i < 45; i++) {
                        if (event.getInventory().getItem(i) != null) {
                            event.getInventory().setItem(i, null);
                            count++;
                        }
                    }
                    // With nothing placed, the view stays open.
                    if (count == 0) {
                        player.sendMessage(ChatColor.RED + "Nothing to destroy!");
                        return;
                    }
                    player.playSound(player.getLocation(),
                        Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 0.5f);
                    player.sendMessage(ChatColor.GREEN + "Items destroyed.");
                    // The slots are already empty, so the close handler gives nothing back.
                    player.closeInventory();
                }
            }
            // Slots 0–44 in destroy GUI: allow the event through so items can be placed
        }

        // ── Sell GUI ─────────────────────────────────────────
        if (SellGui.is(title)) {
            // As in the destroy GUI, the player's inventory and slots 0–44 stay usable.
            if (slot >= SellGui.SIZE) return;
            // Same button-row rule as the destroy view.
            if (slot >= 45) {
                event.setCancelled(true);
                if (slot == SellGui.SLOT_CANCEL) {
                    returnPlacedItems(player, event.getInventory());
                    player.closeInventory();
                } else if (slot == SellGui.SLOT_SELL) {
                    double total = 0;
                    int count = 0;
                    // Sold slots are emptied before closeInventory, so the close handler gives
                    // nothing back.
                    for (int i = 0; i < 45; i++) {
                        ItemStack item = event.getInventory().getItem(i);
                        if (item != null) {
                            // Each stack adds its material's sell price times its amount. For
                            // example, 16 items priced at 2.5 add 40.0.
                            total += MoneyPlugin.getInstance().getSellPrice(item.getType()) * item.getAmount();
                            event.getInventory().setItem(i, null);
                            count++;
                        }
                    }
                    // With nothing placed, no balance change happens and the view stays open.
                    if (count == 0) {
                        player.sendMessage(ChatColor.RED + "Nothing to sell!");
                        return;
                    }
                    // The total is credited in one call after every slot has been counted.
                    MoneyPlugin.getInstance().getDataManager().addBalance(player.getUniqueId(), total);
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                    player.sendMessage(ChatColor.GREEN + "Sold items for " + ChatColor.YELLOW + "$ "
                        + MoneyFormatter.format(total));
                    player.closeInventory();
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        String title = event.getView().getTitle();

        // Closing any other way, Escape included, returns placed items instead of destroying or
        // selling them.
        if (DestroyGui.is(title) || SellGui.is(title)) {
            // Leftover items go back to the player on any close.
            returnPlacedItems(player, event.getInventory());
        }
        if (ShopItemGui.is(title)) {
            // The entry is dropped so OPEN_ITEMS does not keep an item for a player who no longer
            // views it.
            ShopItemGui.OPEN_ITEMS.remove(player.getUniqueId());
        }
    }

    /**
     * Moves each stack in slots 0–44 into the player's inventory, dropping whatever does not fit
     * at their feet, then clears the slot. A second call finds nothing, so items are never given
     * twice. The button row is never touched.
     */
    private void returnPlacedItems(Player player, Inventory inv) {
        for (int i = 0; i < 45; i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) {
                player.getInventory().addItem(item).values()
                    .forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
                inv.setItem(i, null);
            }
        }
    }
}
