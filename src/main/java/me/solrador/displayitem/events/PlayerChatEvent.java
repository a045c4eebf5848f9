/*
 * Handles chat messages containing [item] by enforcing a per-player cooldown and an optional
 * permission. It then fills the configured format with the sender's display name and message and
 * hands it to the version-specific Chat, which broadcasts it with the held item. Once a message
 * contains [item] it is always cancelled, so only the broadcast copy is seen.
 */
package me.solrador.displayitem.events;

import me.solrador.displayitem.DisplayItem;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatEvent implements Listener {


    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void playerChatEvent(AsyncPlayerChatEvent event) {
        if (event.isCancelled()){
            return;
        }
        if (event.getMessage().contains("[item]")) {

            // If the player is on a cooldown
            if (DisplayItem.instance.cooldown.containsKey(event.getPlayer().getName())) {
                String cooldownMessage = ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.messages.cooldown"));
                // %cooldown% becomes the seconds still stored for the player, for example 4.
                cooldownMessage = cooldownMessage.replaceAll("%cooldown%", String.valueOf(DisplayItem.instance.cooldown.get(event.getPlayer().getName())));
                event.getPlayer().sendMessage(cooldownMessage);
                event.setCancelled(true);
                return;
            } else {
                // Players with item.bypass are never put on cooldown. The cooldown starts here,
                // before the permission check below, so a message refused for lack of permission
                // still starts it.
                if (!event.getPlayer().hasPermission("item.bypass")) {
                    // Set their cooldown
                    DisplayItem.instance.cooldown.put(event.getPlayer().getName(), DisplayItem.instance.getConfig().getInt("displayitem.cooldown"));
                }
            }

            if (DisplayItem.instance.getConfig().getBoolean("displayitem.permission-required")) {
                if (!event.getPlayer().hasPermission("item.hold")) {
                    // If they don't have the permission
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.messages.permission")));
                    event.setCancelled(true);
                    return;
                }
            }

            // The message still contains [item] at this point, and the Chat implementation
            // replaces its first occurrence with the item text.
            String messageToReplace = ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.format"));
            messageToReplace = messageToReplace.replace("%displayname%", event.getPlayer().getDisplayName());
            messageToReplace = messageToReplace.replace("%message%", event.getMessage());

            // Display the item
            DisplayItem.instance.chat.replaceItem(event.getPlayer(), messageToReplace);
            event.setCancelled(true);
        }
    }
}
