// Stand-in of the server API (not the real server): a stack of one material with optional meta.
// A stack whose amount drops to 0 is empty (AIR). serialize/deserialize write it to YAML files.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return amount > 0 ? type : Material.AIR;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(Bukkit.getItemFactory().getItemMeta(type));
    }

    /** A copy of the meta, null for AIR. */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : Bukkit.getItemFactory().getItemMeta(getType());
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && getType() == other.getType()
            && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        // Name and lore go in flat keys, unlike Bukkit, which nests the whole meta under a meta
        // key; other meta such as a skull owner is not written.
        if (meta != null && meta.hasDisplayName()) map.put("display-name", meta.getDisplayName());
        if (meta != null && meta.hasLore()) map.put("lore", meta.getLore());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        // A missing amount fails here on unboxing, while Bukkit defaults it to 1.
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        ItemMeta meta = item.getItemMeta();
        if (map.containsKey("display-name")) meta.setDisplayName((String) map.get("display-name"));
        if (map.containsKey("lore")) meta.setLore((List<String>) map.get("lore"));
        item.setItemMeta(meta);
        return item;
    }
}
