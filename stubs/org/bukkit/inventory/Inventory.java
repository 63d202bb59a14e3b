// Stand-in of the server API (not the real server): a grid of item slots. getItem gives the stack
// kept in the slot (null when empty); setItem keeps a copy.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private static final int MAX_STACK = 64;

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = contents[slot];
        return item == null || item.getType().isAir() ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null ? null : item.clone();
    }

    /** Stacks onto like items up to 64, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(items[i])) {
                    int moved = Math.min(MAX_STACK - here.getAmount(), left);
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = items[i].clone();
                    placed.setAmount(Math.min(MAX_STACK, left));
                    contents[slot] = placed;
                    left -= placed.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
