package fi.zentetec.plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps every stored player's name and balance in memory. The data is read from and written to
 * players.yml only by load() and save().
 */
public class PlayerDataManager {

    private static final String FILE_NAME = "players.yml";

    private final MoneyPlugin plugin;
    /** Balance per stored player, in the order the players were first stored. */
    private final Map<UUID, Double> balances = new LinkedHashMap<>();
    /** Name per stored player; every key in balances has an entry here. */
    private final Map<UUID, String> names = new LinkedHashMap<>();

    public PlayerDataManager(MoneyPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces the data in memory with the contents of players.yml. A missing file means no
     * stored players.
     */
    public void load() {
        balances.clear();
        names.clear();
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("players");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping invalid UUID in " + FILE_NAME + ": " + key);
                continue;
            }
            String name = section.getString(key + ".name");
            // A missing name falls back to the UUID, so getName never returns null.
            names.put(uuid, name != null ? name : key);
            balances.put(uuid, section.getDouble(key + ".balance"));
        }
    }

    /** Writes every stored player to players.yml, replacing the old file. */
    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        for (Map.Entry<UUID, Double> entry : balances.entrySet()) {
            String path = "players." + entry.getKey();
            config.set(path + ".name", names.get(entry.getKey()));
            config.set(path + ".balance", entry.getValue());
        }
        try {
            config.save(new File(plugin.getDataFolder(), FILE_NAME));
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save " + FILE_NAME + ": " + e.getMessage());
        }
    }

    /** Returns 0 for players that are not stored. */
    public double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 0.0);
    }

    public void addBalance(UUID uuid, double amount) {
        setBalance(uuid, getBalance(uuid) + amount);
    }

    /**
     * Returns false and changes nothing when the balance is lower than the amount.
     */
    public boolean withdraw(UUID uuid, double amount) {
        double balance = getBalance(uuid);
        if (balance < amount) return false;
        setBalance(uuid, balance - amount);
        return true;
    }

    /** The stored name, or null when the player is not stored. */
    public String getName(UUID uuid) {
        return names.get(uuid);
    }

    /** Case-insensitive lookup of a stored name; null when no stored player has it. */
    public UUID findUUIDByName(String name) {
        for (Map.Entry<UUID, String> entry : names.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) return entry.getKey();
        }
        return null;
    }

    /** Stored players, highest balance first. Equal balances keep the order they were stored in. */
    public List<UUID> getSortedByBalance() {
        List<UUID> sorted = new ArrayList<>(balances.keySet());
        sorted.sort((a, b) -> Double.compare(balances.get(b), balances.get(a)));
        return sorted;
    }

    /**
     * Stores the balance. The first write for a player also stores the name the server knows for
     * the UUID, or the UUID itself when the server has none.
     */
    private void setBalance(UUID uuid, double balance) {
        if (!names.containsKey(uuid)) {
            String name = Bukkit.getOfflinePlayer(uuid).getName();
            names.put(uuid, name != null ? name : uuid.toString());
        }
        balances.put(uuid, balance);
    }
}
