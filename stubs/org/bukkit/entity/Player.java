// Stand-in for Bukkit's Player, also its internal handle.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
    private final ItemStack item;

    public Player(String name, ItemStack item, List<String> permissions) { super(name, permissions); this.item = item; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    /**
     * Fixed at join; a Bukkit player's hand changes as they play.
     */
    public ItemStack getItemInHand() { return item; }
}
