// Stand-in for Bukkit's Player: prints what it is told, hears and sees.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.*;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {

    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(List<Entity> world, String name, boolean op) {
        super(world, new Location(0, 0, 0), null);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    // An operator holds every permission, any other player none.
    @Override
    public boolean hasPermission(String permission) {
        // In Bukkit, a permission whose default is true is held by every player, not only by
        // operators.
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println(name + " hears " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double x, double y, double z, double speed) {
        System.out.println(name + " sees " + count + " " + particle + " at " + location);
    }
}
