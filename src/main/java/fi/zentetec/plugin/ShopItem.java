/*
 * Immutable shop entry built from one config map. The constructor turns the material name into a
 * Material by upper-cased enum lookup, logging through the plugin instance.
 */
package fi.zentetec.plugin;

import org.bukkit.Material;

public class ShopItem {

    private final String key;
    private final Material material;
    private final String displayName;
    private final double buyPrice;
    private final double sellPrice;

    public ShopItem(String key, String materialName, String displayName, double buyPrice, double sellPrice) {
        this.key = key;
        this.displayName = displayName;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        Material mat;
        try {
            // An unknown name becomes BARRIER with a warning. A null name throws
            // NullPointerException here, which this catch does not cover.
            mat = Material.valueOf(materialName.toUpperCase());
        } catch (IllegalArgumentException e) {
            mat = Material.BARRIER;
            MoneyPlugin.getInstance().getLogger().warning("Unknown material: " + materialName);
        }
        this.material = mat;
    }

    public String getKey() {
        return key;
    }

    public Material getMaterial() {
        return material;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }
}
