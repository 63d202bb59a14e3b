// Stand-in of the server API (not the real server): an online player, which keeps what reaches it
// (messages, action-bar text, sounds, dropped items) so that a person or a test can read it.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {

    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world = new World(this);
    private final Location location = new Location();
    private InventoryView openView;

    public Player(String name, boolean op) {
        this.name = name;
        // An offline-mode server derives the UUID from the name, so it is the same on every start.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().report(this, message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Closes the view that is open first, as a server does, then shows the new one. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        Bukkit.getServer().report(this, openView);
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView closing = openView;
        openView = null;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** Chat components sent to this player. */
    public class Spigot {

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toPlainText(components);
            if (type == ChatMessageType.ACTION_BAR) {
                actionBar.add(text);
                Bukkit.getServer().report(Player.this, new TextComponent(text));
            } else {
                Player.this.sendMessage(text);
            }
        }
    }
}
