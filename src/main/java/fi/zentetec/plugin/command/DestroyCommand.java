package fi.zentetec.plugin.command;

import fi.zentetec.plugin.gui.DestroyGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /destroy opens the view where items placed in it can be destroyed for good.
 */
public class DestroyCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        DestroyGui.open(player);
        return true;
    }
}
