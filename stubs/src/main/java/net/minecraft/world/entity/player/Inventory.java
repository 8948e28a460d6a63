// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * There are no armor slots here, unlike Minecraft's inventory, which also holds four.
     */
    public final List<ItemStack> f_35974_ = Arrays.asList(filled(36));
    public final List<ItemStack> f_35976_ = Arrays.asList(filled(1));

    private static ItemStack[] filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return stacks;
    }

    // merges into stacks of the same item, then takes free slots; what is taken leaves the given stack
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack slot = f_35974_.get(i);
                // Stacks are matched by item alone, unlike Minecraft, which merges only stacks
                // whose tags also match.
                if (pass == 0 ? slot.m_41619_() || !slot.m_150930_(stack.getItem()) : !slot.m_41619_()) {
                    continue;
                }
                if (slot.m_41619_()) {
                    slot = new ItemStack(stack.getItem(), 0);
                    f_35974_.set(i, slot);
                }
                int moved = Math.min(stack.m_41613_(), stack.getItem().getMaxStackSize() - slot.m_41613_());
                slot.setCount(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
