// Stand-in for Bukkit's JavaPlugin; the plugin is its own config object.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    public String name;
    private Object config;

    public void onEnable() {
    }

    public Bukkit getServer() { return Bukkit.getServer(); }

    public Logger getLogger() { return Logger.getLogger(name); }

    public void saveDefaultConfig() {
        File file = new File("plugins/" + name + "/config.yml");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A missing file throws here; Bukkit gives an empty config with the jar's defaults.
     */
    public void reloadConfig() {
        try (Reader in = new FileReader("plugins/" + name + "/config.yml")) {
            config = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JavaPlugin getConfig() {
        if (config == null) reloadConfig();
        return this;
    }

    private Object get(String path) {
        Object value = config;
        // A missing section throws here, as does unboxing a missing int or boolean; Bukkit's
        // getters return defaults.
        for (String key : path.split("\\.")) value = ((Map<?, ?>) value).get(key);
        return value;
    }

    public String getString(String path) { return (String) get(path); }

    public int getInt(String path) { return (Integer) get(path); }

    public boolean getBoolean(String path) { return (Boolean) get(path); }
}
