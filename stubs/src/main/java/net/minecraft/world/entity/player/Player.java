// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: profile, inventory, abilities, hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final Abilities abilities;

    protected Player(Level level, GameProfile profile, Inventory inventory, Abilities abilities) {
        super(profile.getId(), level);
        this.profile = profile;
        this.inventory = inventory;
        this.abilities = abilities;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        // The main hand is always slot 0 here, unlike Minecraft, which uses the selected hotbar
        // slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.f_35974_.get(0) : inventory.f_35976_.get(0);
    }

    @Override
    public String toString() {
        return profile.getName();
    }
}
