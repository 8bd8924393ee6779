// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private final Player killer;

    public LivingEntity(List<Entity> world, Location location, Player killer) {
        super(world, location);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
