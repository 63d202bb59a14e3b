// Stand-in of the server API (not the real server): settings kept in a YAML file through SnakeYAML.
// An item is written as a map marked "==: ItemStack".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

    private static final String ITEM_MARK = "==";

    /** An empty configuration when the file is missing or cannot be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                config.load(in);
            } catch (IOException e) {
                System.err.println("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    public void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // A YAML syntax error escapes here as an unchecked SnakeYAML exception, so
            // loadConfiguration throws it, unlike Bukkit, which logs it.
            Object root = new Yaml().load(reader);
            // A root that is not a map is silently ignored, where Bukkit throws
            // InvalidConfigurationException.
            if (root instanceof Map<?, ?> map) read(this, map);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(write(this)), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static void read(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Any map holding the == key becomes an ItemStack whatever class it names, unlike
            // Bukkit, which looks that class up.
            if (e.getValue() instanceof Map<?, ?> child && child.containsKey(ITEM_MARK)) {
                section.set(key, ItemStack.deserialize((Map<String, Object>) child));
            } else if (e.getValue() instanceof Map<?, ?> child) {
                ConfigurationSection sub = new ConfigurationSection();
                read(sub, child);
                section.set(key, sub);
            } else {
                section.set(key, e.getValue());
            }
        }
    }

    private static Map<String, Object> write(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection child) {
                value = write(child);
            } else if (value instanceof ItemStack item) {
                Map<String, Object> itemMap = new LinkedHashMap<>();
                itemMap.put(ITEM_MARK, "ItemStack");
                itemMap.putAll(item.serialize());
                value = itemMap;
            }
            map.put(key, value);
        }
        return map;
    }
}
