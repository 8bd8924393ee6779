// Stand-in for the game server: loads the plug-in and runs a console.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final List<Entity> world = new ArrayList<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final Map<String, Command> commands = new HashMap<>();
    private final JavaPlugin plugin;

    private record Task(Runnable task, long due, long period) {
    }

    // The data folder is plugins/NAME/ under folder.
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Map<String, ?>> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        // Only the command names in plugin.yml are registered; unlike Bukkit, this stub registers
        // none of the aliases listed there.
        description.get("commands").keySet().forEach(name -> commands.put(name, new Command()));
        plugin = (JavaPlugin) Class.forName("" + description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    // The server is its own plug-in manager and scheduler.
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Handlers run in the order getMethods gives, and priority and ignoreCancelled are
        // ignored; Bukkit orders handlers by EventPriority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    // Each handler whose parameter type matches gets the event.
    public void callEvent(Object event) {
        handlers.forEach((method, listener) -> {
            if (!method.getParameterTypes()[0].isInstance(event)) return;
            // A handler's exception reaches the caller as an IllegalStateException; Bukkit catches
            // and logs it, then goes on to the other handlers.
            try {
                method.invoke(listener, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        });
    }

    // A delay below one tick still waits for the next tick, as on a server.
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Bukkit returns a BukkitTask that can be cancelled; this returns nothing, so a periodic
        // task never stops.
        tasks.add(new Task(task, currentTick + Math.max(delay, 1), period));
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        runTaskTimer(plugin, task, delay, 0);
    }

    // Time moves only here; a task scheduled during a tick waits for a later one.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due() > currentTick) continue;
                tasks.remove(task);
                task.task().run();
                if (task.period() > 0) tasks.add(new Task(task.task(), currentTick + task.period(), task.period()));
            }
        }
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    private Item spawn(Location location, ItemStack itemStack, UUID thrower) {
        Item item = new Item(world, location, itemStack, thrower);
        world.add(item);
        return item;
    }

    // line: "/pickup status", say; tab prints its completions instead.
    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = line.substring(1).split(" ", -1);
        Command command = Objects.requireNonNull(commands.get(words[0]), "unknown command /" + words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // The boolean from onCommand is ignored; Bukkit shows the command's usage when it is
        // false.
        if (!tab) command.getExecutor().onCommand(sender, command, words[0], args);
        else if (command.getExecutor() instanceof TabCompleter completer) System.out.println(completer.onTabComplete(sender, command, words[0], args));
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name);
    }

    private static Location location(String[] words, int from) {
        return new Location(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static ItemStack stack(String material, String amount) {
        return new ItemStack(Material.valueOf(material), Integer.parseInt(amount));
    }

    public void run(String line) {
        String[] words = line.split(" ");
        String commandLine = line.substring(Math.max(line.indexOf('/'), 0));
        switch (words[0]) {
            // One who joins again is the same player. The world list holds only items.
            case "join" -> {
                players.putIfAbsent(words[1], new Player(world, words[1], words.length > 2 && words[2].equals("op")));
                callEvent(new PlayerJoinEvent(player(words[1])));
            }
            case "tab" -> command(player(words[1]), commandLine, true);
            case "spawn" -> spawn(location(words, 1), stack(words[4], words[5]), null);
            case "drop" -> {
                Player player = player(words[1]);
                callEvent(new PlayerDropItemEvent(spawn(player.getLocation(), stack(words[2], words[3]), player.getUniqueId())));
            }
            case "break" -> {
                callEvent(new BlockBreakEvent(player(words[1])));
                spawn(location(words, 2), stack(words[5], "1"), null);
            }
            case "kill" -> {
                callEvent(new EntityDeathEvent(new LivingEntity(world, location(words, 2), player(words[1]))));
                spawn(location(words, 2), stack(words[5], words[6]), null);
            }
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "inv" -> System.out.println(words[1] + " holds " + player(words[1]).getInventory());
            case "ground" -> world.forEach(item -> System.out.println(((Item) item).getItemStack() + " at " + item.getLocation()));
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown action " + words[0]);
                command(words[0].equals("console") ? new CommandSender() : player(words[0]), commandLine, false);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.run(line.stripLeading().replaceAll(" +", " "));
            } catch (RuntimeException e) {
                System.out.println("Can't do '" + line.trim() + "': " + e.getMessage());
            }
        }
        server.plugin.onDisable();
    }
}
