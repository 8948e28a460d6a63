// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingEvent: an event about a living entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;

    protected LivingEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /**
     * Forge keeps getSource on its damage events, not on LivingEvent.
     */
    public DamageSource getSource() {
        return source;
    }
}
