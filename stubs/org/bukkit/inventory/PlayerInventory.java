// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import java.util.*;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    // Returns what did not fit, keyed by the argument's index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> remaining = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            // The first pass tops up stacks of the same material, the second fills empty slots.
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < 36 && amount > 0; slot++) {
                    int held = slots[slot] == null ? 0 : slots[slot].getAmount();
                    if (pass == 0 ? held == 0 || slots[slot].getType() != items[i].getType() : held > 0) continue;
                    // Every material stacks to 64 here; Bukkit uses each material's maximum stack
                    // size.
                    int moved = Math.min(amount, 64 - held);
                    slots[slot] = new ItemStack(items[i].getType(), held + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) remaining.put(i, new ItemStack(items[i].getType(), amount));
        }
        return remaining;
    }

    @Override
    public String toString() {
        return Arrays.stream(slots).filter(Objects::nonNull).toList().toString();
    }
}
