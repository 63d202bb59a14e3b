/*
 * Answers /baltop by opening the leaderboard view for the player who typed it. Any non-player
 * sender gets a one-line refusal instead.
 */
package fi.zentetec.plugin.command;

import fi.zentetec.plugin.gui.BaltopGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /baltop opens the first page of the top-balances leaderboard.
 */
public class BaltopCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            // True tells Bukkit the command was handled, so it prints no usage text.
            return true;
        }

        BaltopGui.open(player, 0);
        return true;
    }
}
