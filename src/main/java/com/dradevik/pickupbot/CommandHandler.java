/*
 * Handles the pickup commands for players. onCommand turns away non-player senders and switches on
 * the lower-cased first argument to small helpers. Each helper reads or changes the player's
 * collection flag through the plugin, then reports the result in colored chat. The reload branch,
 * its help line and its tab suggestion all depend on the pickupbot.admin permission.
 */
package com.dradevik.pickupbot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor, TabCompleter {

    /**
     * Owning plugin; it holds the per-player flags, the radius, the default and the config reload
     * that every subcommand goes through.
     */
    private final PickupBot plugin;

    public CommandHandler(PickupBot plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text, even for unknown
     * subcommands or console senders.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // If no arguments, show help
        if (args.length == 0) {
            showHelp(player);
            return true;
        }

        // Process the command arguments
        switch (args[0].toLowerCase()) {
            // Matching ignores case because the argument is lower-cased first, so /pickup ON
            // behaves like on; arguments after the first are ignored.
            case "toggle" -> togglePickup(player);
            case "on" -> enablePickup(player);
            case "off" -> disablePickup(player);
            case "status" -> showStatus(player);
            case "help" -> showHelp(player);
            case "reload" -> {
                // Reload needs pickupbot.admin; the plugin overrides reloadConfig to re-read the
                // file and refresh its cached settings.
                if (player.hasPermission("pickupbot.admin")) {
                    plugin.reloadConfig();
                    player.sendMessage(ChatColor.GREEN + "[PickupBot] Configuration reloaded.");
                } else {
                    player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                }
            }
            default -> player.sendMessage(ChatColor.RED + "Unknown command. Use /pickup help for available commands.");
        }

        return true;
    }

    /**
     * Toggle automatic pickup
     */
    private void togglePickup(Player player) {
        // The plugin flips the effective state, so a player with no stored entry starts from the
        // default: with a default of true, the first toggle stores and reports false.
        boolean newState = plugin.togglePlayerEnabled(player);
        
        if (newState) {
            player.sendMessage(ChatColor.GREEN + "[PickupBot] Automatic item collection is now ENABLED.");
        } else {
            player.sendMessage(ChatColor.RED + "[PickupBot] Automatic item collection is now DISABLED.");
        }
    }

    /**
     * Enable automatic pickup
     */
    private void enablePickup(Player player) {
        // Stores the value even if it already matches, giving the player an explicit entry that
        // the configured default no longer affects.
        plugin.setPlayerEnabled(player, true);
        player.sendMessage(ChatColor.GREEN + "[PickupBot] Automatic item collection is now ENABLED.");
    }

    /**
     * Disable automatic pickup
     */
    private void disablePickup(Player player) {
        plugin.setPlayerEnabled(player, false);
        player.sendMessage(ChatColor.RED + "[PickupBot] Automatic item collection is now DISABLED.");
    }

    /**
     * Show current status
     */
    private void showStatus(Player player) {
        // The player's effective flag falls back to the configured default when nothing is stored
        // for them.
        boolean enabled = plugin.isPlayerEnabled(player);
        
        player.sendMessage(ChatColor.GOLD + "---- PickupBot Status ----");
        player.sendMessage(ChatColor.YELLOW + "Collection status: " + 
                (enabled ? ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
        player.sendMessage(ChatColor.YELLOW + "Collection radius: " + 
                ChatColor.AQUA + plugin.getRadius() + " blocks");
        player.sendMessage(ChatColor.YELLOW + "Default status: " + 
                (plugin.isDefaultEnabled() ? ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
    }

    /**
     * Show help message
     */
    private void showHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "---- PickupBot Commands ----");
        player.sendMessage(ChatColor.YELLOW + "/pickup toggle " + ChatColor.WHITE + "- Toggle automatic item collection");
        player.sendMessage(ChatColor.YELLOW + "/pickup on " + ChatColor.WHITE + "- Enable automatic item collection");
        player.sendMessage(ChatColor.YELLOW + "/pickup off " + ChatColor.WHITE + "- Disable automatic item collection");
        player.sendMessage(ChatColor.YELLOW + "/pickup status " + ChatColor.WHITE + "- Show your current settings");
        player.sendMessage(ChatColor.YELLOW + "/pickup help " + ChatColor.WHITE + "- Show this help message");
        
        // Uses the same permission check as onCommand, so players see the reload line only when
        // they can run it.
        if (player.hasPermission("pickupbot.admin")) {
            player.sendMessage(ChatColor.YELLOW + "/pickup reload " + ChatColor.WHITE + "- Reload the configuration");
        }
        
        player.sendMessage(ChatColor.GOLD + "----------------------------");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggests subcommands only for the first argument, and the list is not narrowed by what
        // has already been typed.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>(Arrays.asList("toggle", "on", "off", "status", "help"));
            
            if (sender.hasPermission("pickupbot.admin")) {
                completions.add("reload");
            }
            
            return completions;
        }
        
        // An empty list rather than null keeps Bukkit from suggesting online player names for
        // later arguments.
        return new ArrayList<>();
    }
}
