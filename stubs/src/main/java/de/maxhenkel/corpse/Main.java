// Stand-in for the Corpse mod (mod id corpse): a player who dies leaves a corpse holding the player's items.
package de.maxhenkel.corpse;

import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("corpse")
public class Main {
    public Main() {
        MinecraftForge.EVENT_BUS.addListener(Main::onDeath);
    }

    private static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_284548_().addFreshEntity(new CorpseEntity(player));
        }
    }
}
