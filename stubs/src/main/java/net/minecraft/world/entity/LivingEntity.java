// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, hurt (LivingHurtEvent) and death (LivingDeathEvent).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private float health;

    protected LivingEntity(UUID uuid, Level level) {
        super(uuid, level);
        this.health = m_21233_();
    }

    public float getHealth() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        // Fixed at 20, unlike Minecraft, which reads the entity's max-health attribute.
        return 20.0F;
    }

    public abstract ItemStack m_21120_(InteractionHand hand);

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    protected boolean isInvulnerable() {
        return false;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_() || isInvulnerable()) {
            return false;
        }
        // Armor, the hurt cooldown and Forge's attack and damage events are skipped here, and only
        // LivingHurtEvent runs.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        m_21153_(health - event.getAmount());
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }
}
