// Stand-in for the Bukkit server program and entry point.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Bukkit implements BukkitScheduler {
    static Bukkit server;
    final Map<String, Player> players = new LinkedHashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    final Map<String, Command> commands = new HashMap<>();
    final Map<Runnable, long[]> tasks = new HashMap<>();
    long ticks;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : null);
        Timer ticker = new Timer(true);
        ticker.schedule(new TimerTask() {
            public void run() { server.tick(); }
        }, 50, 50);
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            server.type(in.nextLine());
        }
        ticker.cancel();
    }

    public static Bukkit start(String version) throws Exception {
        server = (Bukkit) Class.forName(version == null ? "org.bukkit.Bukkit" : "org.bukkit.craftbukkit." + version + ".CraftServer").newInstance();
        Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, keys) ->
                server.commands.put(name, new Command(keys.get("usage"), keys.get("permission"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        plugin.name = (String) description.get("name");
        plugin.onEnable();
        return server;
    }

    public static Bukkit getServer() { return server; }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    public static Bukkit getPluginManager() { return server; }

    public synchronized void type(String line) throws Exception {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            ItemStack item = new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]));
            players.put(words[1], new Player(words[1], item, Arrays.asList(words).subList(4, words.length)));
            return;
        }
        Player player = players.get(words[0].replace(":", ""));
        String text = line.substring(words[0].length() + 1);
        words = text.substring(1).split(" ");
        Command command = commands.get(words[0]);
        if (!text.startsWith("/")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    // Every @EventHandler method is called with the chat event, whatever its
                    // parameter type, priority or ignoreCancelled. Bukkit matches the event type
                    // and orders handlers by priority.
                    if (method.isAnnotationPresent(EventHandler.class)) method.invoke(listener, event);
                }
            }
            for (Player onlinePlayer : players.values()) {
                if (!event.isCancelled()) onlinePlayer.sendMessage("<" + player.getDisplayName() + "> " + text);
            }
        } else if (command == null) {
            player.sendMessage("Unknown command.");
        } else if (!player.hasPermission(command.permission)) {
            player.sendMessage("You do not have permission to use this command.");
        } else if (!command.executor.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            player.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public synchronized void tick() {
        tasks.forEach((task, nextAndPeriod) -> {
            if (nextAndPeriod[0] == ticks) {
                nextAndPeriod[0] += nextAndPeriod[1];
                task.run();
            }
        });
        ticks++;
    }

    public Player getPlayer(String name) { return players.get(name); }

    public Command getPluginCommand(String name) { return commands.get(name); }

    public Bukkit getScheduler() { return this; }

    /**
     * The plugin argument is ignored.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
        // Gives the current task count, where Bukkit gives a task id.
        return tasks.size();
    }

    /**
     * Ignores its argument and clears every listener, task and command. Bukkit cancels only that
     * plugin's tasks and listeners.
     */
    public void disablePlugin(JavaPlugin plugin) {
        listeners.clear();
        tasks.clear();
        commands.clear();
    }
}
