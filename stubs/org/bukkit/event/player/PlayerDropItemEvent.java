// Stand-in for Bukkit's PlayerDropItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Item;

public record PlayerDropItemEvent(Item getItemDrop) {
}
