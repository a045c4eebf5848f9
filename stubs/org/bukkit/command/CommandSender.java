// Stand-in for Bukkit's CommandSender: prints and keeps each message it is sent.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    protected final String name;
    private final List<String> permissions;
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name, List<String> permissions) { this.name = name; this.permissions = permissions; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    /**
     * Bukkit keeps no sent messages; this stub records and prints each one.
     */
    public void sendMessage(Object message) {
        messages.add(message.toString());
        System.out.println("[" + name + "] " + message);
    }
}
