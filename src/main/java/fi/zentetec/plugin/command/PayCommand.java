/*
 * Handles /pay <player> <amount>, moving money from the sender to another player. It validates the
 * amount and rejects paying yourself by name. The target is resolved as an online player first,
 * then by stored name. The payer is debited before the target is credited, and both sides are
 * notified with a chat message and sound; the target also gets an action-bar line when online.
 */
package fi.zentetec.plugin.command;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.PlayerDataManager;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player payer)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length < 2) {
            payer.sendMessage(ChatColor.RED + "Usage: /pay <player> <amount>");
            return true;
        }

        String targetName = args[0];
        double amount;

        try {
            // No suffixes are accepted here, unlike /ah sell; "1e3" means 1000.
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            payer.sendMessage(ChatColor.RED + "Invalid amount: " + args[1]);
            return true;
        }

        // NaN and Infinity parse successfully, so they are rejected explicitly; this also keeps
        // NaN from slipping past the check below.
        if (!Double.isFinite(amount)) {
            payer.sendMessage(ChatColor.RED + "Invalid amount: " + args[1]);
            return true;
        }

        if (amount <= 0) {
            payer.sendMessage(ChatColor.RED + "Amount must be greater than 0.");
            return true;
        }

        // This compares the typed name with the payer's current name case-insensitively, before
        // any lookup.
        if (targetName.equalsIgnoreCase(payer.getName())) {
            payer.sendMessage(ChatColor.RED + "You cannot pay yourself.");
            return true;
        }

        PlayerDataManager dm = MoneyPlugin.getInstance().getDataManager();

        // Resolve target UUID and name
        UUID targetUUID = null;
        String resolvedName = null;

        Player onlineTarget = Bukkit.getPlayerExact(targetName);
        if (onlineTarget != null) {
            targetUUID = onlineTarget.getUniqueId();
            resolvedName = onlineTarget.getName();
        } else {
            // Search stored data by name (case-insensitive)
            for (UUID uuid : dm.getSortedByBalance()) {
                if (dm.getName(uuid).equalsIgnoreCase(targetName)) {
                    targetUUID = uuid;
                    resolvedName = dm.getName(uuid);
                    break;
                }
            }
        }

        if (targetUUID == null) {
            payer.sendMessage(ChatColor.RED + "Player '" + targetName + "' not found.");
            return true;
        }

        // The debit comes first, so a refused withdraw leaves both balances untouched.
        if (!dm.withdraw(payer.getUniqueId(), amount)) {
            payer.sendMessage(ChatColor.RED + "Not enough money. Balance: " + ChatColor.YELLOW
                + "$ " + MoneyFormatter.format(dm.getBalance(payer.getUniqueId())));
            return true;
        }

        // The target is credited whether or not they are online; offline targets are just not
        // notified.
        dm.addBalance(targetUUID, amount);

        String formatted = MoneyFormatter.format(amount);

        payer.sendMessage(ChatColor.GREEN + "You paid " + ChatColor.YELLOW + resolvedName
            + ChatColor.GREEN + " $ " + ChatColor.YELLOW + formatted
            + ChatColor.GREEN + ". Balance: $ " + ChatColor.YELLOW
            + MoneyFormatter.format(dm.getBalance(payer.getUniqueId())));
        // The payer hears the pickup sound at normal volume and pitch.
        payer.playSound(payer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);

        if (onlineTarget != null) {
            String actionBar = ChatColor.GREEN + payer.getName()
                + ChatColor.WHITE + " paid you " + ChatColor.AQUA + "$ " + formatted;
            // The action bar gives a short notice; the chat line below adds the new balance.
            onlineTarget.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(actionBar));
            onlineTarget.sendMessage(ChatColor.GREEN + payer.getName()
                + ChatColor.WHITE + " paid you " + ChatColor.AQUA + "$ " + formatted
                + ChatColor.WHITE + ". Balance: " + ChatColor.YELLOW + "$ "
                + MoneyFormatter.format(dm.getBalance(targetUUID)));
            onlineTarget.playSound(onlineTarget.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
        }

        return true;
    }
}
