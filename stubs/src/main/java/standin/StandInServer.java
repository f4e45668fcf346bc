// Stand-in for a Minecraft server, which cannot be had here: it loads the plug-ins in plugins/, then
// plays the console and one player, Steve, from typed lines until "stop" (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Steve player = new Steve();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** The one player: an op, so with every permission, until "deop". */
    private static class Steve implements Player {
        private final PlayerInventory inventory = new PlayerInventory();
        private boolean op = true;

        public void sendMessage(String message) {
            System.out.println("[Steve] " + message);
        }

        public boolean hasPermission(String name) {
            return op;
        }

        public PlayerInventory getInventory() {
            return inventory;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.load(new File("plugins"));
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Loads each jar, or folder of classes, that holds a plugin.yml, and enables it. */
    @SuppressWarnings("unchecked")
    private void load(File folder) throws Exception {
        // Bukkit loads only jars and enables plug-ins after all are loaded. This also accepts a
        // folder holding plugin.yml and enables each plug-in as soon as it is read.
        for (File file : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            if (!file.getName().endsWith(".jar") && !new File(file, "plugin.yml").isFile()) {
                continue;
            }
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
            // Only the usage is kept, and the permission and aliases in plugin.yml are ignored.
            // Bukkit refuses a sender lacking the declared permission before the executor runs.
            declared.forEach((name, command) -> commands.put(name, new PluginCommand((String) command.get("usage"))));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, new File(folder, (String) description.get("name")));
            plugins.add(plugin);
            plugin.onEnable();
        }
    }

    private void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "op":
                    case "deop":
                        player.op = words[0].equals("op");
                        break;
                    case "hold":
                        player.inventory.setHeldItemSlot(Integer.parseInt(words[1]));
                        break;
                    case "click":
                        EquipmentSlot hand = words.length > 5 ? EquipmentSlot.valueOf(words[5]) : EquipmentSlot.HAND;
                        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words), hand));
                        break;
                    case "break":
                        call(new BlockBreakEvent(block(words), player));
                        break;
                    default:
                        dispatch(words);
                }
            } catch (Exception e) {
                System.out.println("Cannot do \"" + line + "\": " + e);
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** "/name args" is the player's command, "name args" the console's. */
    private void dispatch(String[] words) {
        boolean typedByPlayer = words[0].startsWith("/");
        String label = typedByPlayer ? words[0].substring(1) : words[0];
        CommandSender sender = typedByPlayer ? player : console;
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Hands the event to every registered @EventHandler method that takes it. */
    private void call(Event event) throws Exception {
        for (Listener listener : listeners) {
            // Only public methods are found, and handlers run in registration order without
            // priorities. Bukkit also finds non-public handlers, orders them by priority, and logs
            // a handler's exception and goes on; here the exception stops the line.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /** The block at "x y z" in words 1 to 3, of the material in word 4 or a player head. */
    private static Block block(String[] words) {
        return new At(words.length > 4 ? Material.valueOf(words[4]) : Material.PLAYER_HEAD,
                Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private record At(Material getType, int getX, int getY, int getZ) implements Block {
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }
}
