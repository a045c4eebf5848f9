/*
 * Handles the plugin's command. Exactly one argument, "reload" in any case, rereads the config and
 * confirms to the sender. Any other input returns false, so the server replies with the command's
 * usage.
 */
package me.solrador.displayitem.commands;

import me.solrador.displayitem.DisplayItem;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DisplayItemCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            DisplayItem.instance.reloadConfig();
            sender.sendMessage("DisplayItem config reloaded.");
            return true;
        }
        return false;
    }

}
