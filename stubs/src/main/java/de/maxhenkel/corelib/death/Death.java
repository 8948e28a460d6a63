// Stand-in for the Corpse mod's Death record: the items a player died with.
package de.maxhenkel.corelib.death;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Death {
    private final List<ItemStack> items;

    public Death(List<ItemStack> items) {
        this.items = items;
    }

    public List<ItemStack> getAllItems() {
        return items;
    }
}
