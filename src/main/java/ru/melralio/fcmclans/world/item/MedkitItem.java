/*
 * Item whose use opens a client-side medkit menu and leaves the held stack in place. The same
 * level check both gates the menu and becomes the flag in the returned result, so the two always
 * agree within one call. The menu code is reached only by reflection, so server builds never load
 * client screen classes.
 */
package ru.melralio.fcmclans.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class MedkitItem extends Item {
    public MedkitItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The stack in the used hand is returned as is, so using the item never consumes a medkit
        // here.
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) {
            openClientMenu();
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private void openClientMenu() {
        // Stops the reflective lookup from running on a dedicated-server distribution.
        if (!FMLEnvironment.dist.isClient()) {
            return;
        }
        // Looked up reflectively so the client-only screen code is never loaded on a dedicated server
        try {
            Class<?> openerClass = Class.forName("ru.melralio.fcmclans.client.ClientMedkitMenuOpener");
            openerClass.getMethod("open").invoke(null);
        } catch (ReflectiveOperationException exception) {
            // Reflection failures are rethrown unchecked, so a missing opener shows up as a crash
            // rather than a menu that silently never opens.
            throw new RuntimeException("Failed to open medkit menu", exception);
        }
    }
}
