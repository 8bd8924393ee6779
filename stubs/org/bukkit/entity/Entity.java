// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private final List<Entity> world;
    private final Location location;

    public Entity(List<Entity> world, Location location) {
        this.world = world;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public void remove() {
        world.remove(this);
    }

    // The other entities in a box reaching x, y and z from this one on each axis.
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Measured between locations only; Bukkit grows this entity's bounding box and tests the
        // others' boxes.
        return world.stream().filter(other -> other != this
                && Math.abs(other.location.x() - location.x()) <= x
                && Math.abs(other.location.y() - location.y()) <= y
                && Math.abs(other.location.z() - location.z()) <= z).toList();
    }
}
