// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private FileConfiguration config;

    // The server calls this before it enables the plug-in.
    public void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    // The jar's config.yml is copied out; it also gives the defaults.
    public void saveDefaultConfig() {
        try {
            configFile.getParentFile().mkdirs();
            if (!configFile.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml"));
        return config;
    }

    public void reloadConfig() {
        config = null;
        getConfig();
    }

    public void saveConfig() {
        // This needs getConfig to have run first, since config is null before that; Bukkit's
        // saveConfig loads the config itself.
        config.save(configFile);
    }
}
