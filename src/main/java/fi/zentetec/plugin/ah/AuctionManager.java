package fi.zentetec.plugin.ah;

import fi.zentetec.plugin.MoneyPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the active auction listings in memory, oldest first. They are read from and written to
 * auctions.yml only by load() and save().
 */
public class AuctionManager {

    private static final String FILE_NAME = "auctions.yml";

    private static AuctionManager instance;

    private final MoneyPlugin plugin;
    /** Listings by id, in the order they were listed. */
    private final Map<UUID, AuctionListing> listings = new LinkedHashMap<>();

    public AuctionManager(MoneyPlugin plugin) {
        this.plugin = plugin;
        instance = this;
    }

    public static AuctionManager getInstance() {
        return instance;
    }

    /**
     * Replaces the listings in memory with those in auctions.yml, sorted by creation time. An
     * entry that cannot be read is logged and skipped.
     */
    public void load() {
        listings.clear();
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("listings");
        if (section == null) return;

        List<AuctionListing> loaded = new ArrayList<>();
        for (String key : section.getKeys(false)) {
            try {
                UUID id = UUID.fromString(key);
                // A missing seller throws NullPointerException here and the entry is skipped.
                UUID seller = UUID.fromString(section.getString(key + ".seller"));
                String sellerName = section.getString(key + ".seller-name");
                if (sellerName == null) sellerName = seller.toString();
                ItemStack item = section.getItemStack(key + ".item");
                if (item == null) throw new IllegalArgumentException("missing item");
                double price = section.getDouble(key + ".price");
                long created = section.getLong(key + ".created");
                loaded.add(new AuctionListing(id, seller, sellerName, item, price, created));
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load auction listing " + key + ": " + e.getMessage());
            }
        }
        // The file's key order is not relied on; the sort is stable, so equal times keep it.
        loaded.sort(Comparator.comparingLong(AuctionListing::getCreatedAt));
        for (AuctionListing listing : loaded) {
            listings.put(listing.getId(), listing);
        }
    }

    /** Writes every listing to auctions.yml, replacing the old file. */
    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        for (AuctionListing listing : listings.values()) {
            String path = "listings." + listing.getId();
            config.set(path + ".seller", listing.getSellerUUID().toString());
            config.set(path + ".seller-name", listing.getSellerName());
            config.set(path + ".item", listing.getItem());
            config.set(path + ".price", listing.getPrice());
            config.set(path + ".created", listing.getCreatedAt());
        }
        try {
            config.save(new File(plugin.getDataFolder(), FILE_NAME));
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save " + FILE_NAME + ": " + e.getMessage());
        }
    }

    public void addListing(AuctionListing listing) {
        listings.put(listing.getId(), listing);
    }

    public void removeListing(UUID id) {
        listings.remove(id);
    }

    /** Returns null when the listing was bought or removed. */
    public AuctionListing getById(UUID id) {
        return listings.get(id);
    }

    /** A new list of every listing, oldest first. */
    public List<AuctionListing> getAll() {
        return new ArrayList<>(listings.values());
    }

    /** A new list of the seller's listings, oldest first. */
    public List<AuctionListing> getBySeller(UUID sellerUUID) {
        List<AuctionListing> result = new ArrayList<>();
        for (AuctionListing listing : listings.values()) {
            if (listing.getSellerUUID().equals(sellerUUID)) result.add(listing);
        }
        return result;
    }

    public int countBySeller(UUID sellerUUID) {
        return getBySeller(sellerUUID).size();
    }

    /**
     * Listings whose item name or material name contains the query, ignoring case; e.g. "sword"
     * matches a DIAMOND_SWORD.
     */
    public List<AuctionListing> search(String query) {
        String q = query.toLowerCase();
        List<AuctionListing> result = new ArrayList<>();
        for (AuctionListing listing : listings.values()) {
            ItemStack item = listing.getItem();
            if (getItemName(item).toLowerCase().contains(q)
                || item.getType().name().toLowerCase().contains(q)) {
                result.add(listing);
            }
        }
        return result;
    }

    /**
     * The item's display name when it has one, else the material in words, e.g. DIAMOND_SWORD
     * gives "Diamond Sword".
     */
    public static String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        StringBuilder name = new StringBuilder();
        for (String word : item.getType().name().toLowerCase().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
