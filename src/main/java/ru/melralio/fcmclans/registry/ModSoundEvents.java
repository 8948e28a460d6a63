/*
 * Declares two sound events, pvp_loop and final_duel, in a deferred register for the fcmclans
 * namespace. Each RegistryObject resolves only after the register has been attached and
 * registration has run.
 */
package ru.melralio.fcmclans.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fcmclans");

    /**
     * The registry name and the sound location use the same path, so the sound definition must use
     * pvp_loop as its key.
     */
    public static final RegistryObject<SoundEvent> PVP_LOOP = SOUND_EVENTS.register(
            "pvp_loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("fcmclans", "pvp_loop"))
    );

    public static final RegistryObject<SoundEvent> FINAL_DUEL = SOUND_EVENTS.register(
            "final_duel",
            () -> SoundEvent.m_262824_(new ResourceLocation("fcmclans", "final_duel"))
    );

    private ModSoundEvents() {}
}
