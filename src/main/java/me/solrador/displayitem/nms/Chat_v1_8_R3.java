/*
 * Shares the sender's held item in chat. The first "[item]" becomes a label from the config
 * format, and the whole message goes to all online players with a SHOW_ITEM hover holding the
 * item's saved NBT. The config is read on every call. An empty hand gets only the not-item
 * message.
 */
package me.solrador.displayitem.nms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.solrador.displayitem.DisplayItem;

import net.minecraft.server.v1_8_R3.*;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Chat_v1_8_R3 implements Chat {

    @Override
    public void replaceItem(Player player, String originalMessage){
        ItemStack itemStack = player.getItemInHand();

        if (!itemStack.getType().equals(Material.AIR)) {
            net.minecraft.server.v1_8_R3.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);
            NBTTagCompound tag = new NBTTagCompound();
            // save writes the id, count and tags into the empty compound; its text is the hover
            // data.
            nmsItem.save(tag);

            String item = ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.itemformat"));
            item = item.replace("%item%", nmsItem.getName());
            item = item.replace("%amount%", String.valueOf(nmsItem.count));
            // Pattern.quote stops "[item]" acting as a class for one i, t, e or m, and
            // quoteReplacement keeps $ or \ in the label literal. Only the first tag changes.
            originalMessage = originalMessage.replaceFirst(Pattern.quote("[item]"), Matcher.quoteReplacement(item));

            ChatComponentText component = new ChatComponentText(originalMessage);
            ChatModifier modifier = component.getChatModifier();

            modifier.setChatHoverable(new ChatHoverable(ChatHoverable.EnumHoverAction.SHOW_ITEM, new ChatComponentText(tag.toString())));
            component.setChatModifier(modifier);

            PlayerList playerList = MinecraftServer.getServer().getPlayerList();

            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                playerList.getPlayer(onlinePlayer.getName()).sendMessage(component);
            }
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', DisplayItem.instance.getConfig().getString("displayitem.messages.not-item")));
        }
    }

}
