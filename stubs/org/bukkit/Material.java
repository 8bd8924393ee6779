// Stand-in for Bukkit's Material: a few of them.
package org.bukkit;

public enum Material {
    BONE, COBBLESTONE, DIAMOND, DIRT, ROTTEN_FLESH, STONE
}
