package fi.zentetec.plugin.gui;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A 27-slot (3-row) menu showing a player's balance.
 *
 * Layout:
 *   Slot 12:             player head with name
 *   Slot 14:             emerald displaying formatted balance
 *   All other slots:     gray glass filler
 */
public class BalGui {

    /**
     * This GUI is identified only by its title through is(), so the title must differ from the
     * other GUI titles.
     */
    public static final String TITLE = "Balance";

    /** Open our balance GUI for a player viewing their own balance. */
    public static void open(Player viewer) {
        open(viewer, viewer.getUniqueId(), viewer.getName(), true);
    }

    /** Open our balance GUI for a player viewing another player's balance. */
    public static void open(Player viewer, UUID targetUUID, String targetName) {
        open(viewer, targetUUID, targetName, false);
    }

    /**
     * isSelf only changes the head's lore line; the balance always comes from targetUUID.
     */
    private static void open(Player viewer, UUID targetUUID, String targetName, boolean isSelf) {
        Inventory inv = Bukkit.createInventory(null, 27, TITLE);

        // Fill every slot with a gray glass pane filler
        ItemStack filler = makeFiller();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        // ── Player head at slot 12 ──────────────────────────────────────────
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        // The head is looked up by UUID so it belongs to the target even when they are offline.
        // The shown name comes from targetName, not from this lookup.
        OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetUUID);
        skullMeta.setOwningPlayer(offlineTarget);
        skullMeta.setDisplayName(ChatColor.YELLOW + targetName);
        skullMeta.setLore(List.of(
            isSelf ? ChatColor.GRAY + "Your account" : ChatColor.GRAY + "Player balance"
        ));
        head.setItemMeta(skullMeta);
        // Slots 12 and 14 flank the middle-row centre, slot 13, which stays filler.
        inv.setItem(12, head);

        // ── Emerald displaying balance at slot 14 ──────────────────────────
        double balance = MoneyPlugin.getInstance().getDataManager().getBalance(targetUUID);
        ItemStack emerald = new ItemStack(Material.EMERALD);
        ItemMeta emeraldMeta = emerald.getItemMeta();
        emeraldMeta.setDisplayName(ChatColor.GREEN + "Balance");
        emeraldMeta.setLore(List.of(
            ChatColor.WHITE + "$ " + ChatColor.GREEN + MoneyFormatter.format(balance)
        ));
        emerald.setItemMeta(emeraldMeta);
        inv.setItem(14, emerald);

        viewer.openInventory(inv);
    }

    private static ItemStack makeFiller() {
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        return g;
    }

    /** Returns true if the given inventory view title belongs to this GUI. */
    public static boolean is(String title) {
        return TITLE.equals(title);
    }
}
