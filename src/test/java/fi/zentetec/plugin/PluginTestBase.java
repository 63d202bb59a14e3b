package fi.zentetec.plugin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import static org.bukkit.Material.GOLD_INGOT;
import static org.bukkit.Material.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the plug-in on the stand-in server in a fresh data folder and acts as its players. */
abstract class PluginTestBase {

    @TempDir
    File folder;
    Server server;
    final List<Player> players = new ArrayList<>();

    /** Starts a server on the data folder, with PlaceholderAPI and the given config.yml if any. */
    void start(String config) throws Exception {
        Field f = PlaceholderAPI.class.getDeclaredField("EXPANSIONS");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        if (config != null) {
            File file = new File(folder, "plugins/MoneyPlugin/config.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        server = new Server(new File(folder, "plugins"));
        server.enablePlugin(new PlaceholderAPIPlugin(), "PlaceholderAPI", "stand-in");
        server.loadPlugin();
    }

    /** Every player quits (clearing the plug-in's per-player state), then the server stops. */
    @AfterEach
    void stop() {
        if (server == null) return;
        players.forEach(server::quit);
        players.clear();
        server.stop();
        server = null;
    }

    Player join(String name, boolean op) {
        Player p = server.join(name, op);
        players.add(p);
        return p;
    }

    /** Runs a typed command as the player, or as the console when null. */
    void run(Player sender, String line) {
        server.dispatch(sender != null ? sender : server.getConsoleSender(), line);
    }

    void give(Player p, double amount) {
        run(null, "money add " + p.getName() + " " + amount);
    }

    double bal(Player p) {
        return MoneyPlugin.getInstance().getDataManager().getBalance(p.getUniqueId());
    }

    /** Runs the line and checks the last message the sender (null: the console) got. */
    void says(Player sender, String line, String expected) {
        run(sender, line);
        assertEquals(expected, sender == null ? lastConsole(server) : last(sender), line);
    }

    /** Puts a held stack into a raw slot of the open view. */
    void place(Player p, Material m, int amount, int slot) {
        hold(p, m, amount);
        assertTrue(server.put(p, slot));
    }

    /** Items placed in the view that the command opens come back on Nevermind (45) and on close. */
    void nevermindAndCloseGiveItemsBack(Player p, String command) {
        run(p, command);
        place(p, GOLD_INGOT, 2, 4);
        server.click(p, 45);
        assertNull(title(p));
        assertEquals(2, count(p, GOLD_INGOT));
        run(p, command);
        place(p, IRON_INGOT, 5, 7);
        server.close(p);
        assertEquals(5, count(p, IRON_INGOT));
    }

    static void fill(Player p, Material m) {
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(m, 64));
    }

    static void hold(Player p, Material m, int amount) {
        p.getInventory().setItemInMainHand(new ItemStack(m, amount));
    }

    /** How many items of the material the player carries. */
    static int count(Player p, Material m) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (item != null && item.getType() == m) n += item.getAmount();
        }
        return n;
    }

    static String plain(String s) {
        return s.replaceAll("\u00a7.", "");
    }

    static String last(Player p) {
        return p.messages.isEmpty() ? null : plain(p.messages.get(p.messages.size() - 1));
    }

    static String lastConsole(Server server) {
        List<String> m = server.getConsoleSender().messages;
        return plain(m.get(m.size() - 1));
    }

    static String title(Player p) {
        return p.getOpenInventory() == null ? null : p.getOpenInventory().getTitle();
    }

    static ItemStack slot(Player p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    /** The slot's display name and lore as plain text, one string, e.g. "#1 Ann | Balance: $ 5K". */
    static String text(Player p, int slot) {
        ItemStack item = slot(p, slot);
        if (item == null) return null;
        List<String> parts = new ArrayList<>(List.of(item.getItemMeta().getDisplayName()));
        if (item.getItemMeta().hasLore()) parts.addAll(item.getItemMeta().getLore());
        return plain(String.join(" | ", parts));
    }
}
