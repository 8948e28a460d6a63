// Stand-in for Minecraft's net.minecraft.world.item.Items: air and a few vanilla items to pick from and to carry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = register("air", 64);

    static {
        register("diamond", 64);
        register("emerald", 64);
        register("golden_apple", 64);
        register("bread", 64);
        register("iron_sword", 1);
        register("shield", 1);
    }

    private Items() {
    }

    public static void bootstrap() {
    }

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), new Item(new Item.Properties().m_41487_(maxStackSize)));
    }
}
