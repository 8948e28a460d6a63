// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the item and sound event registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
