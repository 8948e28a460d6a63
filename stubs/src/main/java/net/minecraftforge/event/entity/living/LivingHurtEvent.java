// Stand-in for Forge's LivingHurtEvent: posted before a living entity loses health; cancelling it spares the entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingHurtEvent extends LivingEvent {
    /**
     * Final here; Forge's event also has setAmount.
     */
    private final float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
