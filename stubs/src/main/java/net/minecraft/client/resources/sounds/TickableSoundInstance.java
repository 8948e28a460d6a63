// Stand-in for Minecraft's TickableSoundInstance: a sound the sound manager ticks while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    void m_7788_();
}
