/*
 * Moves dropped items near players straight into their inventories. A repeating scheduler task,
 * plus a pass one tick after a block break or kill, calls collectNearbyItems. That method scans a
 * box around the player and skips items in two time-limited skip sets, blacklisted materials and,
 * when configured, thrown items. It then adds each remaining stack to the inventory. Per-player
 * on/off flags live in an in-memory map keyed by UUID and fall back to the configured default.
 */
package com.dradevik.pickupbot;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PickupBot extends JavaPlugin implements Listener {
    
    /**
     * Per-player collection flags; only players with an entry ignore the default, and entries last
     * for the plugin's lifetime without being written to disk.
     */
    private Map<UUID, Boolean> enabledPlayers = new HashMap<>();
    /**
     * UUIDs of items players dropped by hand within the last 60 ticks, so they are not swept
     * straight back up.
     */
    private Set<UUID> recentDrops = new HashSet<>();
    // Mob and block drops that the config leaves on the ground
    private Set<UUID> skippedDrops = new HashSet<>();
    private FileConfiguration config;
    
    // Config values
    private List<String> blacklistedItems;
    private List<String> blacklistedBlocks;
    private boolean defaultEnabled;
    private boolean collectMobDrops;
    private boolean collectPlayerDrops;
    private boolean collectBlockDrops;
    private double radius;
    private int collectDelay;
    private boolean playSound;
    private boolean showParticles;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        // Must run before the timer is scheduled below, because the timer's delay and period come
        // from the loaded collectDelay.
        loadConfiguration();
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        // Register commands
        getCommand("pickupbot").setExecutor(new CommandHandler(this));
        getCommand("pickup").setExecutor(new CommandHandler(this));
        
        // Start collection task
        Bukkit.getScheduler().runTaskTimer(this, this::collectItemsForPlayers, collectDelay, collectDelay);
        
        getLogger().info("PickupBot has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("PickupBot has been disabled!");
    }
    
    private void loadConfiguration() {
        config = getConfig();
        
        // Set defaults if not set
        config.options().copyDefaults(true);
        // copyDefaults followed by saveConfig writes any keys missing from the user's file back to
        // it, taken from the bundled defaults.
        saveConfig();
        
        // Load config values
        defaultEnabled = config.getBoolean("default-enabled", true);
        collectMobDrops = config.getBoolean("collect-mob-drops", true);
        collectPlayerDrops = config.getBoolean("collect-player-drops", false);
        collectBlockDrops = config.getBoolean("collect-block-drops", true);
        // The radius is the half-size of the scan box on all three axes, so 5.0 checks a 10 by 10
        // by 10 box centred on the player.
        radius = config.getDouble("collection-radius", 5.0);
        collectDelay = config.getInt("collection-delay", 10);
        playSound = config.getBoolean("play-sound", true);
        showParticles = config.getBoolean("show-particles", true);
        // A missing list key yields an empty list, so nothing is blacklisted.
        blacklistedItems = config.getStringList("blacklisted-items");
        blacklistedBlocks = config.getStringList("blacklisted-blocks");
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Initialize player's setting if not already set
        if (!enabledPlayers.containsKey(player.getUniqueId())) {
            // The default is stored only on a player's first join; after that, changing the
            // default leaves the stored entry unchanged.
            enabledPlayers.put(player.getUniqueId(), defaultEnabled);
            
            // Notify player if auto-collect is enabled
            if (defaultEnabled && config.getBoolean("notify-on-join", true)) {
                player.sendMessage("§a[PickupBot] §fAutomatic item collection is §aenabled§f. Use /pickup toggle to disable.");
            }
        }
    }
    
    /**
     * MONITOR priority with ignoreCancelled runs after other listeners have decided, and does not
     * run at all when the break was cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!collectBlockDrops) {
            // With block drops off, items that appear around the breaking player on the next tick
            // are marked as skipped, so the timer won't collect them either.
            skipNewItems(event.getPlayer());
            return;
        }
        
        Player player = event.getPlayer();
        if (!isPlayerEnabled(player)) return;
        
        // The block's drops fall after this event, so collect on the next tick.
        Bukkit.getScheduler().runTaskLater(this, () -> collectNearbyItems(player), 1L);
    }
    
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Item item = event.getItemDrop();
        // Marked before any collection run can see the item, then released 60 ticks later.
        recentDrops.add(item.getUniqueId());
        Bukkit.getScheduler().runTaskLater(this, () -> recentDrops.remove(item.getUniqueId()), 60L);
    }
    
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (!collectMobDrops) {
            // Same skipping as for blocks, centred on the dead entity.
            skipNewItems(event.getEntity());
            return;
        }
        
        Player killer = event.getEntity().getKiller();
        // Only a kill by a player who has collection on triggers the early pass, run a tick later
        // once the drops exist; other drops wait for the timer.
        if (killer != null && isPlayerEnabled(killer)) {
            Bukkit.getScheduler().runTaskLater(this, () -> collectNearbyItems(killer), 1L);
        }
    }
    
    public void collectItemsForPlayers() {
        // Called by the repeating timer on the main thread, so it shares the sets and map with the
        // event handlers without locking.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!isPlayerEnabled(player)) continue;
            
            collectNearbyItems(player);
        }
    }
    
    private void collectNearbyItems(Player player) {
        Collection<Entity> nearbyEntities = player.getNearbyEntities(radius, radius, radius);
        
        for (Entity entity : nearbyEntities) {
            if (entity instanceof Item item) {
                // Skip recent player drops, and mob and block drops the config leaves
                if (recentDrops.contains(entity.getUniqueId()) || skippedDrops.contains(entity.getUniqueId())) continue;
                
                // Materials are matched by their enum name, such as DIAMOND_SWORD, against both
                // blacklists.
                ItemStack itemStack = item.getItemStack();
                
                // Skip blacklisted items
                if (isBlacklisted(itemStack.getType().toString())) continue;
                
                // Skip items thrown by players if configured
                if (!collectPlayerDrops && item.getThrower() != null) continue;
                
                // Try to add to inventory
                HashMap<Integer, ItemStack> remaining = player.getInventory().addItem(itemStack);
                
                // If all items were collected
                if (remaining.isEmpty()) {
                    // Play pickup sound
                    if (playSound) {
                        player.playSound(player.getLocation(), "entity.item.pickup", 0.2f, 1.0f);
                    }
                    
                    // Show particle effects
                    if (showParticles) {
                        player.spawnParticle(Particle.CLOUD, item.getLocation(), 5, 0.2, 0.2, 0.2, 0.02);
                    }
                    
                    // Remove the item from the world
                    entity.remove();
                } 
                // If not everything fit, leave the rest as the dropped item
                else {
                    // addItem keys leftovers by argument index and only one stack was passed, so
                    // the leftover sits at key 0; the ground item shrinks to it and stays in the
                    // world.
                    item.setItemStack(remaining.get(0));
                }
            }
        }
    }
    
    /**
     * Drops fall after the event, so on the next tick the entities that were not yet around this
     * one are skipped until they would have despawned, 6000 ticks later.
     */
    private void skipNewItems(Entity around) {
        // Snapshot of entities already in range; any entity present next tick but not in this
        // snapshot is treated as a new drop and recorded.
        Collection<Entity> before = around.getNearbyEntities(radius, radius, radius);
        Bukkit.getScheduler().runTaskLater(this, () -> {
            for (Entity entity : around.getNearbyEntities(radius, radius, radius)) {
                if (before.contains(entity)) continue;
                skippedDrops.add(entity.getUniqueId());
                Bukkit.getScheduler().runTaskLater(this, () -> skippedDrops.remove(entity.getUniqueId()), 6000L);
            }
        }, 1L);
    }
    
    private boolean isBlacklisted(String materialName) {
        // Check items blacklist
        for (String blacklisted : blacklistedItems) {
            // Comparison ignores case, so diamond in the config matches DIAMOND.
            if (materialName.equalsIgnoreCase(blacklisted)) {
                return true;
            }
        }
        
        // Check blocks blacklist
        for (String blacklisted : blacklistedBlocks) {
            if (materialName.equalsIgnoreCase(blacklisted)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isPlayerEnabled(Player player) {
        // Players with no stored entry, such as those already online before the plugin was
        // enabled, fall back to the default.
        return enabledPlayers.getOrDefault(player.getUniqueId(), defaultEnabled);
    }
    
    public void setPlayerEnabled(Player player, boolean enabled) {
        enabledPlayers.put(player.getUniqueId(), enabled);
    }
    
    public boolean togglePlayerEnabled(Player player) {
        // Flips the effective value, default included, and always stores an explicit entry.
        boolean newValue = !isPlayerEnabled(player);
        setPlayerEnabled(player, newValue);
        return newValue;
    }
    
    public double getRadius() {
        return radius;
    }
    
    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }
    
    @Override
    public void reloadConfig() {
        // The base reload re-reads the file into getConfig, then loadConfiguration refreshes the
        // cached fields; the running timer keeps the period it was started with.
        super.reloadConfig();
        loadConfiguration();
    }
}
