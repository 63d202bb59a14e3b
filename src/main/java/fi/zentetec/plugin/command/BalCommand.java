/*
 * Handles /bal: with no argument it opens the caller's own BalGui. With a name, an exact online
 * player is resolved first and then a stored name via the data manager, and BalGui opens for that
 * UUID and name.
 */
package fi.zentetec.plugin.command;

import fi.zentetec.plugin.MoneyPlugin;
import fi.zentetec.plugin.gui.BalGui;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            BalGui.open(player);
            return true;
        }

        String targetName = args[0];

        // Check online first
        Player online = Bukkit.getPlayerExact(targetName);
        if (online != null) {
            // An online match passes the name as the player currently has it.
            BalGui.open(player, online.getUniqueId(), online.getName());
            return true;
        }

        // Check stored data
        UUID targetUUID = MoneyPlugin.getInstance().getDataManager().findUUIDByName(targetName);
        if (targetUUID != null) {
            // For an offline match, the display name comes from stored data rather than the typed
            // text.
            String storedName = MoneyPlugin.getInstance().getDataManager().getName(targetUUID);
            BalGui.open(player, targetUUID, storedName);
            return true;
        }

        player.sendMessage(ChatColor.RED + "Player '" + targetName + "' not found.");
        return true;
    }
}
