/*
 * Operator-only /money add|remove <player> <amount> that adjusts a stored balance through
 * PlayerDataManager. The amount is parsed and validated before the subcommand is checked, and the
 * target is resolved as an online player first, then by stored name. The sender always gets a
 * result message; the target only when online.
 */
package fi.zentetec.plugin.command;

import fi.zentetec.plugin.MoneyFormatter;
import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.PlayerDataManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MoneyCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You must be OP to use this command.");
            return true;
        }

        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /money <add|remove> <player> <amount>");
            return true;
        }

        String sub = args[0].toLowerCase();
        String targetName = args[1];
        double amount;

        try {
            // A plain double with no k/m suffixes; "1e3" parses as 1000, while "NaN" and
            // "Infinity" parse but are rejected next.
            amount = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid amount: " + args[2]);
            return true;
        }

        if (!Double.isFinite(amount)) {
            sender.sendMessage(ChatColor.RED + "Invalid amount: " + args[2]);
            return true;
        }

        // This comes after the finite check, since NaN <= 0 is false.
        if (amount <= 0) {
            sender.sendMessage(ChatColor.RED + "Amount must be greater than 0.");
            return true;
        }

        // Because validation runs in this order, "/money foo bob abc" reports an invalid amount
        // rather than the usage message.
        if (!sub.equals("add") && !sub.equals("remove")) {
            sender.sendMessage(ChatColor.RED + "Usage: /money <add|remove> <player> <amount>");
            return true;
        }

        PlayerDataManager dm = MoneyPlugin.getInstance().getDataManager();
        UUID targetUUID = null;
        String resolvedName = null;

        Player onlineTarget = Bukkit.getPlayerExact(targetName);
        if (onlineTarget != null) {
            targetUUID = onlineTarget.getUniqueId();
            resolvedName = onlineTarget.getName();
        } else {
            // Search stored data by name
            for (UUID uuid : dm.getSortedByBalance()) {
                if (dm.getName(uuid).equalsIgnoreCase(targetName)) {
                    targetUUID = uuid;
                    resolvedName = dm.getName(uuid);
                    break;
                }
            }
        }

        if (targetUUID == null) {
            sender.sendMessage(ChatColor.RED + "Player '" + targetName + "' not found.");
            return true;
        }

        // For example, 2500 prints as "2.5K".
        String formatted = MoneyFormatter.format(amount);

        if (sub.equals("add")) {
            dm.addBalance(targetUUID, amount);
            sender.sendMessage(ChatColor.GREEN + "Added $ " + formatted + " to " + resolvedName
                + ". New balance: $ " + MoneyFormatter.format(dm.getBalance(targetUUID)));
            if (onlineTarget != null) {
                onlineTarget.sendMessage(ChatColor.GREEN + "An admin added " + ChatColor.YELLOW + "$ " + formatted
                    + ChatColor.GREEN + " to your balance. New balance: $ " + ChatColor.YELLOW
                    + MoneyFormatter.format(dm.getBalance(targetUUID)));
            }
        } else {
            // When withdraw returns false, the sender sees the current balance and nothing else is
            // changed here.
            if (!dm.withdraw(targetUUID, amount)) {
                sender.sendMessage(ChatColor.RED + resolvedName + " only has $ "
                    + MoneyFormatter.format(dm.getBalance(targetUUID)));
                return true;
            }
            sender.sendMessage(ChatColor.GREEN + "Removed $ " + formatted + " from " + resolvedName
                + ". New balance: $ " + MoneyFormatter.format(dm.getBalance(targetUUID)));
            // Offline targets get no notice of the change.
            if (onlineTarget != null) {
                onlineTarget.sendMessage(ChatColor.RED + "An admin removed " + ChatColor.YELLOW + "$ " + formatted
                    + ChatColor.RED + " from your balance. New balance: $ " + ChatColor.YELLOW
                    + MoneyFormatter.format(dm.getBalance(targetUUID)));
            }
        }

        return true;
    }
}
