/*
 * Plugin entry point that, on enable, picks a version-specific Chat implementation from the
 * running server's CraftBukkit package, then registers the displayitem command and the chat
 * listener and starts a once-per-second cooldown countdown. The chat listener reaches the config,
 * the chosen chat and the cooldown map through the static instance, so instance is assigned before
 * anything is registered. If no implementation matches, nothing is registered and the plugin
 * disables itself.
 */
package me.solrador.displayitem;

import java.util.concurrent.ConcurrentHashMap;

import me.solrador.displayitem.commands.DisplayItemCommand;
import me.solrador.displayitem.events.PlayerChatEvent;
import me.solrador.displayitem.nms.Chat;
import me.solrador.displayitem.nms.Chat_v1_10_R1;
import me.solrador.displayitem.nms.Chat_v1_11_R1;
import me.solrador.displayitem.nms.Chat_v1_12_R1;
import me.solrador.displayitem.nms.Chat_v1_7_R4;
import me.solrador.displayitem.nms.Chat_v1_8_R1;
import me.solrador.displayitem.nms.Chat_v1_8_R2;
import me.solrador.displayitem.nms.Chat_v1_8_R3;
import me.solrador.displayitem.nms.Chat_v1_9_R1;
import me.solrador.displayitem.nms.Chat_v1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class DisplayItem extends JavaPlugin implements Listener {

    /**
     * Set only by setupChat and left null for an unsupported version, in which case the plugin is
     * disabled.
     */
    public Chat chat;
    public static DisplayItem instance;
    /**
     * Seconds left per player name. It is written from the asynchronous chat thread and counted
     * down on the main thread, which is why a concurrent map is used.
     */
    public ConcurrentHashMap<String, Integer> cooldown = new ConcurrentHashMap<>();

    public void onEnable() {
        instance = this;

        // Writes the bundled default config only when no config file exists yet.
        saveDefaultConfig();

        if (this.setupChat()) {
            this.getLogger().info("DisplayItem setup was successful!");
            this.getServer().getPluginCommand("displayitem").setExecutor(new DisplayItemCommand());
            Bukkit.getServer().getPluginManager().registerEvents(new PlayerChatEvent(), this);

            cooldownTimer();
        } else {
            this.getLogger().severe("*******************************!");
            this.getLogger().severe("Failed to setup DisplayItem!");
            this.getLogger().severe("Your server version is not compatible with this plugin!");
            this.getLogger().severe("DisplayItem is compatible with: v1_8_R1, v1_8_R2, v1_8_R3, v1_9_R1, v1_9_R2, v1_10_R1, v1_11_R1");
            this.getLogger().severe("*******************************!");
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Runs on the main thread every 20 ticks (one second at the normal tick rate) and lowers each
     * online player's remaining time by one, dropping the entry at zero. For example, a stored 3
     * becomes 2, then 1, and is removed on the third run. Entries for offline players are not
     * counted down.
     */
    public void cooldownTimer() {
        BukkitScheduler scheduler = this.getServer().getScheduler();
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (cooldown.containsKey(player.getName())) {
                        int cooldownTime = cooldown.get(player.getName());

                        if (--cooldownTime <= 0) {
                            cooldown.remove(player.getName());
                        } else {
                            cooldown.put(player.getName(), cooldownTime);
                        }
                    }
                }
            }
        }, 0L, 20L);
    }


    private boolean setupChat() {
        String version;

        try {
            // The CraftBukkit server class lives in a package such as
            // org.bukkit.craftbukkit.v1_8_R3. Dots become commas before the split, so index 3
            // holds the version token v1_8_R3. A package with fewer than four segments throws and
            // is treated as unsupported.
            version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
        } catch (ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) {
            return false;
        }

        this.getLogger().info("Your server is running version " + version);

        boolean success = false;

        // Exact string match, so any version not listed leaves success false and chat unset.
        if (version.equals("v1_8_R3")) {
            chat = new Chat_v1_8_R3();
            success = true;
        } else if (version.equals("v1_8_R2")) {
            chat = new Chat_v1_8_R2();
            success = true;
        } else if (version.equals("v1_8_R1")) {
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
        } else if (version.equals("v1_11_R1")) {
            chat = new Chat_v1_11_R1();
            success = true;
        } else if (version.equals("v1_12_R1")) {
            chat = new Chat_v1_12_R1();
            success = true;
        } else if (version.equals("v1_7_R4")) {
            chat = new Chat_v1_7_R4();
            success = true;
        }

        return success;
    }

}
