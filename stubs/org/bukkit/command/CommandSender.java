// Stand-in for Bukkit's CommandSender: the console, or an entity.
package org.bukkit.command;

public class CommandSender {

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public void sendMessage(String message) {
        // Colour codes are stripped before printing, unlike a Bukkit player, who receives them.
        System.out.println(getName() + ": " + message.replaceAll("\u00a7.", ""));
    }
}
