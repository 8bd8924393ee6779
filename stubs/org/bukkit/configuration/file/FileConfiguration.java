// Stand-in for Bukkit's FileConfiguration: flat YAML keys.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults;

    // A missing or empty file holds no keys.
    public FileConfiguration(File file, InputStream defaults) {
        try {
            if (file.exists()) values.putAll(Objects.requireNonNullElse(new Yaml().load(Files.readString(file.toPath())), Map.of()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.defaults = new Yaml().load(defaults);
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copy) {
        if (copy) defaults.forEach(values::putIfAbsent);
    }

    public boolean getBoolean(String key, boolean def) {
        return values.get(key) instanceof Boolean value ? value : def;
    }

    public int getInt(String key, int def) {
        return values.get(key) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String key, double def) {
        return values.get(key) instanceof Number value ? value.doubleValue() : def;
    }

    /**
     * Only values are read, so defaults count only once copyDefaults(true) has copied them;
     * Bukkit's getStringList falls back to the defaults by itself.
     */
    public List<String> getStringList(String key) {
        return values.get(key) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public void save(File file) {
        try {
            Files.writeString(file.toPath(), new Yaml().dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
