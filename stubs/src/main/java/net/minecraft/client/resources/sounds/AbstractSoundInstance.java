// Stand-in for Minecraft's AbstractSoundInstance: the event's id and how it is played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float f_119573_ = 1.0F;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    /**
     * The random source is ignored, where Minecraft keeps it for picking among the event's sounds.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.location = event.getLocation();
        this.source = source;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location + " (" + source + ", volume " + f_119573_ + (f_119578_ ? ", looping with delay " + f_119579_ : "")
                + ", attenuation " + f_119580_ + (f_119582_ ? ", relative to the listener" : "") + ")";
    }
}
