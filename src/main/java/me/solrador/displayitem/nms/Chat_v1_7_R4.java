/*
 * For v1_7_R4 servers, turns the sender's held item into hoverable chat text and sends the result
 * to every online player through the server's internal player list. A sender with an empty hand
 * gets the not-item message instead.
 */
package me.solrador.displayitem.nms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.solrador.displayitem.DisplayItem;

import net.minecraft.server.v1_7_R4.ChatComponentText;
import net.minecraft.server.v1_7_R4.ChatHoverable;
import net.minecraft.server.v1_7_R4.ChatModifier;
import net.minecraft.server.v1_7_R4.EnumHoverAction;
import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.NBTTagCompound;
import net.minecraft.server.v1_7_R4.PlayerList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Chat_v1_7_R4 implements Chat {

    @Override
    public void replaceItem(Player player, String originalMessage){
        ItemStack itemStack = player.getItemInHand();

        if (!itemStack.getType().equals(Material.AIR)) {
            net.minecraft.server.v1_7_R4.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);
            NBTTagCompound tag = new NBTTagCompound();
            // The item is saved into an NBT compound, and the string form of that compound becomes
            // the SHOW_ITEM hover value.
            nmsItem.save(tag);

            String item = ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.itemformat"));
            item = item.replace("%item%", nmsItem.getName());
            item = item.replace("%amount%", String.valueOf(nmsItem.count));
            // Only the first [item] is replaced. Quoting keeps the brackets from acting as a regex
            // class and stops $ or \ in item names from being read as group references.
            originalMessage = originalMessage.replaceFirst(Pattern.quote("[item]"), Matcher.quoteReplacement(item));

            ChatComponentText component = new ChatComponentText(originalMessage);
            ChatModifier modifier = component.getChatModifier();

            // The hover is set on the single text component, so hovering anywhere on the whole
            // line, not just the item name, shows the item.
            modifier.a(new ChatHoverable(EnumHoverAction.SHOW_ITEM, new ChatComponentText(tag.toString())));
            component.setChatModifier(modifier);

            PlayerList playerList = MinecraftServer.getServer().getPlayerList();

            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Each recipient is looked up by name in the server's player list so the raw
                // component can be sent to them.
                playerList.getPlayer(onlinePlayer.getName()).sendMessage(component);
            }
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.messages.not-item")));
        }
    }

}
