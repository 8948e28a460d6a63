// Stand-in for Minecraft's SoundInstance: a sound being played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    static RandomSource m_235150_() {
        return new RandomSource() {
        };
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
