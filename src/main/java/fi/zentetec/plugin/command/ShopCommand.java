package fi.zentetec.plugin.command;

import fi.zentetec.plugin.gui.SellGui;
import fi.zentetec.plugin.gui.ShopMainGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /shop opens the main shop menu and "/shop sell" opens the sell view. Any other argument opens
 * the main menu.
 */
public class ShopCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("sell")) {
            SellGui.open(player);
            return true;
        }

        ShopMainGui.open(player);
        return true;
    }
}
