// Stand-in for Forge's ForgeRegistries: Forge's view of the vanilla registries.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/**
 * Forge types these as IForgeRegistry and declares no ALL list.
 */
public final class ForgeRegistries {
    public static final Registry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final Registry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.SOUND_EVENT;
    public static final List<Registry<?>> ALL = List.of(ITEMS, SOUND_EVENTS);

    private ForgeRegistries() {
    }
}
