// Stand-in of the server (not a real server): it loads a plug-in from plugin.yml as a server does,
// keeps the players, and performs what players and the console do (join, command, click, put a
// held stack, chat, close, quit) so that the console host and the tests run the same code.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private record Known(UUID getUniqueId, String getName) implements OfflinePlayer {
    }

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();

    /** Told of everything that reaches a player or the console: a message, action-bar text, a drop, a view. */
    private BiConsumer<CommandSender, Object> watcher = (who, what) -> { };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public void setWatcher(BiConsumer<CommandSender, Object> watcher) {
        this.watcher = watcher;
    }

    public void report(CommandSender who, Object what) {
        watcher.accept(who, what);
    }

    // ── Loading ───────────────────────────────────────────────────────────────

    /** Loads the plug-in whose plugin.yml is on the classpath and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("no plugin.yml on the classpath");
            yml = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + yml.get("main"), e);
        }
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
        for (Map.Entry<String, Map<String, Object>> e : cmds.entrySet()) {
            Object usage = e.getValue() == null ? null : e.getValue().get("usage");
            commands.put(e.getKey().toLowerCase(), new PluginCommand(e.getKey(), usage == null ? null : usage.toString()));
        }
        enablePlugin(plugin, (String) yml.get("name"), String.valueOf(yml.get("version")));
        return plugin;
    }

    /** Gives a plug-in its description and data folder, then enables it. */
    public void enablePlugin(JavaPlugin plugin, String name, String version) {
        plugin.init(this, new PluginDescriptionFile(name, version), new File(pluginsFolder, name));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    /** Disables the plug-ins, the last loaded first. */
    public void stop() {
        List<JavaPlugin> plugins = pluginManager.getPlugins();
        Collections.reverse(plugins);
        plugins.forEach(JavaPlugin::onDisable);
    }

    // ── What the plug-in asks ─────────────────────────────────────────────────

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** The online player of that name, ignoring case. */
    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    /** The online player, or one that has joined before under its last name (null when never seen). */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = online.get(uuid);
        return player != null ? player : new Known(uuid, knownNames.get(uuid));
    }

    // ── What players and the console do ───────────────────────────────────────

    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        online.put(player.getUniqueId(), player);
        knownNames.put(player.getUniqueId(), name);
        return player;
    }

    /** Runs "name args…" as the sender; an unknown command or a false result is answered as a server does. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (!command.getExecutor().onCommand(sender, command, words[0], args) && command.getUsage() != null) {
                sender.sendMessage(command.getUsage());
            }
        }
        scheduler.runPending();
    }

    /** Clicks a raw slot of the player's open view. Returns the event, or null with no view open. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) return null;
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        pluginManager.callEvent(event);
        scheduler.runPending();
        return event;
    }

    /** Moves the main-hand stack into a raw slot of the open view (swapping with what is there) unless the click is cancelled. */
    public boolean put(Player player, int rawSlot) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        InventoryView view = player.getOpenInventory();
        if (view == null || hand.getType().isAir()) return false;
        InventoryClickEvent event = click(player, rawSlot);
        if (event.isCancelled() || player.getOpenInventory() != view) return false;
        Inventory top = view.getTopInventory();
        Inventory target = rawSlot < top.getSize() ? top : player.getInventory();
        int slot = rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
        ItemStack there = target.getItem(slot);
        target.setItem(slot, hand);
        player.getInventory().setItemInMainHand(there);
        return true;
    }

    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            online.values().forEach(p -> p.sendMessage("<" + player.getName() + "> " + message));
        }
        scheduler.runPending();
    }

    public void close(Player player) {
        player.closeInventory();
        scheduler.runPending();
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        scheduler.runPending();
    }
}
