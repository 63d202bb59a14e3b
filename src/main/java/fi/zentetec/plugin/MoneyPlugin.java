/*
 * Plugin entry point that builds and owns the economy's shared state. onEnable stores the static
 * instance, then loads player data and auctions, reads shop items and sell prices from config.yml,
 * binds command executors and listeners, and hooks PlaceholderAPI if present. Other classes reach
 * this state through getInstance(). onDisable saves both managers back to disk.
 */
package fi.zentetec.plugin;

import fi.zentetec.plugin.ah.AuctionManager;
import fi.zentetec.plugin.command.AhCommand;
import fi.zentetec.plugin.command.BalCommand;
import fi.zentetec.plugin.command.BaltopCommand;
import fi.zentetec.plugin.command.DestroyCommand;
import fi.zentetec.plugin.command.MoneyCommand;
import fi.zentetec.plugin.command.PayCommand;
import fi.zentetec.plugin.command.ShopCommand;
import fi.zentetec.plugin.listener.AhListener;
import fi.zentetec.plugin.listener.GuiListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class MoneyPlugin extends JavaPlugin {

    private static MoneyPlugin instance;
    private PlayerDataManager dataManager;
    private AuctionManager auctionManager;
    private final List<ShopItem> shopItems = new ArrayList<>();
    /**
     * Per-material sell price built by loadSellPrices; materials missing here fall back to
     * defaultSellPrice.
     */
    private final Map<Material, Double> sellPrices = new EnumMap<>(Material.class);
    private double defaultSellPrice = 1.0;

    @Override
    public void onEnable() {
        // Must be set first: the ShopItem constructor and the command executors reach the plugin
        // through getInstance().
        instance = this;
        saveDefaultConfig();
        getDataFolder().mkdirs();

        dataManager = new PlayerDataManager(this);
        dataManager.load();

        auctionManager = new AuctionManager(this);
        auctionManager.load();

        // Shop items have to load before sell prices, because loadSellPrices fills gaps from
        // shopItems.
        loadShopItems();
        loadSellPrices();

        // Each command must be declared in plugin.yml, otherwise getCommand returns null and
        // setExecutor throws.
        getCommand("bal").setExecutor(new BalCommand());
        getCommand("baltop").setExecutor(new BaltopCommand());
        getCommand("shop").setExecutor(new ShopCommand());
        getCommand("pay").setExecutor(new PayCommand());
        getCommand("money").setExecutor(new MoneyCommand());
        getCommand("ah").setExecutor(new AhCommand());
        getCommand("destroy").setExecutor(new DestroyCommand());

        getServer().getPluginManager().registerEvents(new GuiListener(), this);
        getServer().getPluginManager().registerEvents(new AhListener(), this);

        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new MoneyExpansion(this).register();
            getLogger().info("PlaceholderAPI found — %moneyplugin_balance% registered.");
        }

        getLogger().info("MoneyPlugin enabled!");
    }

    @Override
    public void onDisable() {
        // A manager is still null if onEnable stopped before creating it, so only the ones that
        // exist are saved.
        if (dataManager != null) {
            dataManager.save();
        }
        if (auctionManager != null) {
            auctionManager.save();
        }
        getLogger().info("MoneyPlugin disabled!");
    }

    private void loadShopItems() {
        shopItems.clear();
        // Each entry needs key, material, display-name, buy and sell. A missing number throws
        // NullPointerException, a wrong type throws ClassCastException, and a null material fails
        // in ShopItem. Any such entry is logged and skipped, and the rest still load.
        List<Map<?, ?>> list = getConfig().getMapList("shop-items");
        for (Map<?, ?> entry : list) {
            try {
                String key = (String) entry.get("key");
                String material = (String) entry.get("material");
                String displayName = (String) entry.get("display-name");
                double buy = ((Number) entry.get("buy")).doubleValue();
                double sell = ((Number) entry.get("sell")).doubleValue();
                shopItems.add(new ShopItem(key, material, displayName, buy, sell));
            } catch (Exception e) {
                getLogger().warning("Failed to load shop item: " + entry);
            }
        }
    }

    private void loadSellPrices() {
        sellPrices.clear();
        // Defaults to 1.0 when the key is absent from config.
        defaultSellPrice = getConfig().getDouble("default-sell-price", 1.0);
        if (getConfig().isConfigurationSection("sell-prices")) {
            for (String key : getConfig().getConfigurationSection("sell-prices").getKeys(false)) {
                try {
                    // Keys are upper-cased, so "diamond" maps to DIAMOND; unknown names throw
                    // IllegalArgumentException and are logged and skipped.
                    Material mat = Material.valueOf(key.toUpperCase());
                    sellPrices.put(mat, getConfig().getDouble("sell-prices." + key));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Unknown material in sell-prices: " + key);
                }
            }
        }
        // shop items fill in sell prices for materials not listed in sell-prices
        for (ShopItem item : shopItems) {
            // putIfAbsent keeps explicit sell-prices ahead of shop values. For example, DIAMOND:
            // 50 in sell-prices beats a shop item selling DIAMOND at 40. Among duplicate shop
            // materials, the first listed wins.
            sellPrices.putIfAbsent(item.getMaterial(), item.getSellPrice());
        }
    }

    public double getSellPrice(Material material) {
        // For example, an unlisted STONE gets defaultSellPrice.
        return sellPrices.getOrDefault(material, defaultSellPrice);
    }

    public static MoneyPlugin getInstance() {
        return instance;
    }

    public PlayerDataManager getDataManager() {
        return dataManager;
    }

    public AuctionManager getAuctionManager() {
        return auctionManager;
    }

    /**
     * Returns the live list itself, so changes made by a caller alter the plugin's shop.
     */
    public List<ShopItem> getShopItems() {
        return shopItems;
    }
}
