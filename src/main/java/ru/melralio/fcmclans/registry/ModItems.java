/*
 * Registers the mod's medkit item in a deferred register for the fcmclans namespace. It also
 * places the medkit in one vanilla creative tab when that tab's contents are built.
 */
package ru.melralio.fcmclans.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import ru.melralio.fcmclans.world.item.MedkitItem;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fcmclans");
    public static final RegistryObject<Item> MEDKIT = ITEMS.register("medkit", () -> new MedkitItem(new Item.Properties().m_41487_(16)));

    private ModItems() {}

    public static void addToVanillaTabs(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference, and only this one tab receives the medkit.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(MEDKIT);
        }
    }
}
