// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: the vanilla tab the mod adds to.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.create("creative_mode_tab", new ResourceLocation("minecraft", "tools_and_utilities"));

    private CreativeModeTabs() {
    }
}
