// Stand-in for a Bukkit plugin command, with plugin.yml's usage and permission.
package org.bukkit.command;

public class Command {
    public final String usage;
    public final String permission;
    public CommandExecutor executor;

    public Command(String usage, String permission) { this.usage = usage; this.permission = permission; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
