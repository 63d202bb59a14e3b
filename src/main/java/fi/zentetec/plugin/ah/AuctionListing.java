package fi.zentetec.plugin.ah;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * One item for sale on the auction house. The item is kept as a private copy, so changes to the
 * stack passed in or handed out do not affect the listing.
 */
public class AuctionListing {

    private final UUID id;
    private final UUID sellerUUID;
    private final String sellerName;
    private final ItemStack item;
    private final double price;
    /** Creation time in epoch milliseconds. */
    private final long createdAt;

    public AuctionListing(UUID id, UUID sellerUUID, String sellerName, ItemStack item, double price, long createdAt) {
        this.id = id;
        this.sellerUUID = sellerUUID;
        this.sellerName = sellerName;
        this.item = item.clone();
        this.price = price;
        this.createdAt = createdAt;
    }

    public UUID getId() {
        return id;
    }

    public UUID getSellerUUID() {
        return sellerUUID;
    }

    public String getSellerName() {
        return sellerName;
    }

    /**
     * Returns a new copy on every call, so callers may edit it (e.g. add display lore) freely.
     */
    public ItemStack getItem() {
        return item.clone();
    }

    public double getPrice() {
        return price;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
