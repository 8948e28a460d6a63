// Stand-in for the Corpse mod's corpse entity (type corpse:corpse): where a player died, holding the player's items.
package de.maxhenkel.corpse.entities;

import de.maxhenkel.corelib.death.Death;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class CorpseEntity extends Entity {
    private final UUID playerUuid;
    private final String playerName;
    private final Death death;

    // takes every item out of the player's inventory
    public CorpseEntity(ServerPlayer player) {
        super(UUID.randomUUID(), player.m_9236_());
        m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        setRot(player.m_146908_(), player.m_146909_());
        this.playerUuid = player.m_20148_();
        this.playerName = player.m_36316_().getName();
        List<ItemStack> items = new ArrayList<>();
        for (List<ItemStack> slots : List.of(player.m_150109_().f_35974_, player.m_150109_().f_35976_)) {
            for (int i = 0; i < slots.size(); i++) {
                if (!slots.get(i).m_41619_()) {
                    items.add(slots.get(i));
                    slots.set(i, ItemStack.f_41583_);
                }
            }
        }
        this.death = new Death(items);
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public Death getDeath() {
        return death;
    }

    @Override
    public String toString() {
        return "corpse of " + playerName + " " + death.getAllItems();
    }
}
