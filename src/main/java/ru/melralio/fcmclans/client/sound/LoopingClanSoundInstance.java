package ru.melralio.fcmclans.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class LoopingClanSoundInstance extends AbstractTickableSoundInstance {
    public LoopingClanSoundInstance(SoundEvent soundEvent) {
        super(soundEvent, SoundSource.MUSIC, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // not placed in the world: heard the same wherever the player stands
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119582_ = true;
    }

    @Override
    public void m_7788_() {
        // ClientHooks stops the loop when the war state says so
    }
}
