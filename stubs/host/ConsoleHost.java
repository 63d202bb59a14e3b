// Console host (a stand-in for a real server's console, not part of the plug-in): loads the
// plug-in on the stand-in Server and lets a person type as players, one action a line, printing
// what each player would see. The data folder is the first argument, else target/host-data.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * main installs show as the server's watcher, so every message, action-bar text, drop or opened
 * view is printed as it happens, then feeds each trimmed non-blank input line to run until "stop"
 * or end of input, printing any RuntimeException without ending the loop. run reads the first
 * word: join and as set the acting player that later actions use, quit clears it, and only console
 * works with no player acting. Printed views skip empty slots and items named a single space.
 */
public final class ConsoleHost {

    private static final String USAGE = "lines: join <name> [op] | as <name> | /<command> [args] | console <command> [args]"
        + " | click <slot> | hand <MATERIAL> [amount] | put <slot> | chat <text> | close | quit | papi <text> | stop";

    private final Server server;
    private Player acting;

    private ConsoleHost(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : System.getProperty("host.data", "target/host-data"));
        Server server = new Server(new File(folder, "plugins"));
        server.setWatcher(ConsoleHost::show);
        server.enablePlugin(new PlaceholderAPIPlugin(), "PlaceholderAPI", "stand-in");
        server.loadPlugin();
        ConsoleHost host = new ConsoleHost(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) continue;
            try {
                host.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    private void run(String line) {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        if (w[0].equals("join") && !rest.isEmpty()) {
            String[] a = rest.split("\\s+");
            acting = server.join(a[0], a.length > 1 && a[1].equalsIgnoreCase("op"));
            System.out.println(a[0] + " joined");
        } else if (w[0].equals("console") && !rest.isEmpty()) {
            server.dispatch(server.getConsoleSender(), rest);
        } else if (w[0].equals("as") && server.getPlayerExact(rest) != null) {
            acting = server.getPlayerExact(rest);
        } else if (acting == null) {
            System.out.println("join a player first; " + USAGE);
        } else if (w[0].startsWith("/") && w[0].length() > 1) {
            server.dispatch(acting, line.substring(1));
        } else if (w[0].equals("click") && rest.matches("\\d+")) {
            server.click(acting, Integer.parseInt(rest));
        } else if (w[0].equals("put") && rest.matches("\\d+")) {
            if (!server.put(acting, Integer.parseInt(rest))) System.out.println("(nothing moved)");
        } else if (w[0].equals("hand") && rest.matches("[A-Za-z_]+( \\d+)?")) {
            String[] a = rest.split(" ");
            Material material = Material.valueOf(a[0].toUpperCase());
            acting.getInventory().setItemInMainHand(new ItemStack(material, a.length > 1 ? Integer.parseInt(a[1]) : 1));
        } else if (w[0].equals("chat") && !rest.isEmpty()) {
            server.chat(acting, rest);
        } else if (w[0].equals("close")) {
            server.close(acting);
        } else if (w[0].equals("quit")) {
            server.quit(acting);
            System.out.println(acting.getName() + " left");
            acting = null;
        } else if (w[0].equals("papi")) {
            System.out.println(plain(PlaceholderAPI.setPlaceholders(acting, rest)));
        } else {
            System.out.println(USAGE);
        }
    }

    /** Prints what reached a player or the console, colour codes stripped. */
    private static void show(CommandSender who, Object what) {
        String tag = "[" + (who instanceof Player p ? p.getName() : "console") + "] ";
        if (what instanceof String message) {
            System.out.println(tag + plain(message));
        } else if (what instanceof TextComponent bar) {
            System.out.println(tag + "(action bar) " + plain(bar.getText()));
        } else if (what instanceof ItemStack drop) {
            System.out.println(tag + "(dropped) " + describe(drop));
        } else if (what instanceof InventoryView view) {
            System.out.println(tag + "view \"" + plain(view.getTitle()) + "\"");
            Inventory top = view.getTopInventory();
            for (int i = 0; i < top.getSize(); i++) {
                ItemStack item = top.getItem(i);
                ItemMeta meta = item == null ? null : item.getItemMeta();
                boolean filler = meta != null && " ".equals(meta.getDisplayName());
                if (item != null && !filler) System.out.println("  " + i + ": " + describe(item));
            }
        }
    }

    private static String describe(ItemStack item) {
        List<String> parts = new ArrayList<>(List.of(item.getType() + " x" + item.getAmount()));
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) parts.set(0, parts.get(0) + " \"" + plain(meta.getDisplayName()) + "\"");
        if (meta != null && meta.hasLore()) meta.getLore().forEach(l -> parts.add(plain(l)));
        return String.join(" | ", parts);
    }

    private static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
