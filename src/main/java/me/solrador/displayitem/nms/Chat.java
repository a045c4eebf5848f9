/*
 * Contract for the version-specific broadcast of a message carrying the sender's held item.
 */
package me.solrador.displayitem.nms;

import org.bukkit.entity.Player;

public interface Chat {

    public void replaceItem(Player player, String originalMessage);

}
