/*
 * Lets a player show an item in chat by typing "[item]". The message is built from a configured
 * format and handed to a Chat implementation picked for the server's internal version. On enable,
 * setupChat chooses that implementation. Only when it succeeds are the chat listener registered
 * and the once-per-second countdown started; otherwise the plugin disables itself. The chat
 * handler and the countdown share the cooldown map, keyed by player name and holding remaining
 * seconds.
 */
package me.solrador.displayitem;

import java.util.concurrent.ConcurrentHashMap;

import me.solrador.displayitem.nms.Chat;
import me.solrador.displayitem.nms.Chat_v1_10_R1;
import me.solrador.displayitem.nms.Chat_v1_8_R1;
import me.solrador.displayitem.nms.Chat_v1_8_R2;
import me.solrador.displayitem.nms.Chat_v1_8_R3;
import me.solrador.displayitem.nms.Chat_v1_9_R1;
import me.solrador.displayitem.nms.Chat_v1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {

    // Chat object
    private Chat chat;

    // When false, a warning about an untested version is logged on enable
    boolean tested = true;

    // Main Class instance
    public static Main instance;

    // Chat Cooldown
    ConcurrentHashMap<String, Integer> cooldown = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        //Get Main Class instance
        instance = this;

        // Save the Config file
        saveDefaultConfig();

        tested = true;
        if (!tested) { getLogger().warning("*******************************"); getLogger().warning("You are running an untested version of ChatItem (1.0.2)!"); getLogger().warning("Please PM my Spigot (exampledev) is there are bugs!"); getLogger().warning("*******************************"); }

        // Check if your server is a working version.
        if(setupChat()) {
            // If it is, register events and create Cooldown for chat
            getLogger().info("DisplayItem setup was successful!");
            // Registration comes after setupChat has assigned chat, so the handler is never
            // reached with chat unset through this path.
            Bukkit.getServer().getPluginManager().registerEvents(this, this);
            cooldownTimer();
        } else {
            // If it isnt, disable plugin and log it to the console.
            getLogger().severe("*******************************!");
            getLogger().severe("Failed to setup DisplayItem!");
            getLogger().severe("Your server version is not compatible with this plugin!");
            getLogger().severe("DisplayItem is compatible with: v1_8_R1, v1_8_R2, v1_8_R3, v1_9_R1, v1_9_R2, v1_10_R1");
            getLogger().severe("*******************************!");
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Schedules a main-thread task every 20 ticks that lowers each online player's remaining
     * cooldown by one. Entries of offline players are not visited, so their time stays frozen
     * until they rejoin. Example: a stored 3 becomes 2, then 1, and is removed on the third run.
     */
    public void cooldownTimer() {
        // Create runnable for Chat Cooldown
        BukkitScheduler scheduler = getServer().getScheduler();
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (cooldown.containsKey(p.getName())) {
                        int cooldownTime = cooldown.get(p.getName());
                        cooldownTime--;
                        // Using <= 0 rather than == 0 means a configured cooldown of 0 or less is
                        // also cleared on the next run.
                        if (cooldownTime <= 0)
                            cooldown.remove(p.getName());
                        else
                            cooldown.put(p.getName(), cooldownTime);
                    }
                }
            }
        }, 0, 20L); // Every 20L is a second
    }



    /**
     * With ignoreCancelled and HIGHEST priority, this runs after lower-priority handlers and skips
     * events they already cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void playerChatEvent(AsyncPlayerChatEvent e) {
        if (e.isCancelled()) return;
        if (e.getMessage().contains("[item]")) {
            // The cooldown check comes before the permission check, so a player still cooling down
            // gets the time message even without item.hold.
            if (cooldown.containsKey(e.getPlayer().getName())) {
                e.getPlayer().sendMessage(ChatColor.RED + "You may not share your item for another " + ChatColor.GRAY + cooldown.get(e.getPlayer().getName()) + ChatColor.RED + " second(s)");
                e.setCancelled(true);
                return;
            }
            // Players without item.bypass start a cooldown here, before the item.hold check below,
            // so a refused attempt also starts one. A missing config key gives getInt's default of
            // 0, which the next timer run clears.
            if (!e.getPlayer().hasPermission("item.bypass"))
                cooldown.put(e.getPlayer().getName(), getConfig().getInt("displayitem.cooldown"));

            if (!e.getPlayer().hasPermission("item.hold")) {
                e.getPlayer().sendMessage(ChatColor.RED + "You require the permission " + ChatColor.GRAY + "item.hold" + ChatColor.RED + " to share your item.");
                e.setCancelled(true);
                return;
            }
            // '&' codes in the configured format are translated before the message is inserted. As
            // a result, codes the player typed stay literal. Example: "&7%displayname%: %message%"
            // becomes gray, followed by the name and the text.
            String messageToReplace = ChatColor.translateAlternateColorCodes('&', getConfig().getString("displayitem.format"));
            messageToReplace = messageToReplace.replace("%displayname%", e.getPlayer().getDisplayName());
            messageToReplace = messageToReplace.replace("%message%", e.getMessage());
            chat.replaceItem(e.getPlayer(), messageToReplace);
            // Cancelling stops the server from broadcasting the original plain message.
            e.setCancelled(true);
        }
    }

    private boolean setupChat() {
        // Pick the Chat implementation matching the server's NMS version.
        String version;
        // Takes the fourth dot-separated segment of the server class's package. For example,
        // org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3. A package with fewer segments fails setup.
        try { version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3]; } catch (ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) { return false; }
        getLogger().info("Your server is running version " + version);
        boolean success = false;
        // Any version not matched below leaves chat unassigned and success false.
        if (version.equals("v1_8_R3")) {
            chat = new Chat_v1_8_R3();
            success = true;
        } else if (version.equals("v1_8_R2")) {
            chat = new Chat_v1_8_R2();
            success = true;
        }  else if (version.equals("v1_8_R1")) {
            chat = new Chat_v1_8_R1();
            success = true;
        } else if (version.equals("v1_9_R2")) {
            chat = new Chat_v1_9_R2();
            success = true;
        } else if (version.equals("v1_9_R1")) {
            chat = new Chat_v1_9_R1();
            success = true;
        } else if (version.equals("v1_10_R1")) {
            chat = new Chat_v1_10_R1();
            success = true;
        }
        if (success) return true; else return false;
    }
}
