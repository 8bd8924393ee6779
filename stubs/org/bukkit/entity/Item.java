// Stand-in for Bukkit's Item: a stack on the ground.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private ItemStack itemStack;
    private final UUID thrower;

    public Item(List<Entity> world, Location location, ItemStack itemStack, UUID thrower) {
        super(world, location);
        this.itemStack = itemStack;
        this.thrower = thrower;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public UUID getThrower() {
        return thrower;
    }
}
