/*
 * Lets server code ask whether an entity is a corpse from the Corpse mod, who owned it, and move
 * its items back into a player's inventory. Each public method checks that the mod is loaded
 * before reaching the nested class that names CorpseEntity.
 */
package ru.melralio.fcmclans.integration;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class CorpseBridge {
    private CorpseBridge() {
    }

    public static boolean isCorpse(Entity entity) {
        // A null entity or a missing mod gives false before Corpse is touched.
        return entity != null && ModList.get().isLoaded("corpse") && Corpse.is(entity);
    }

    public static UUID getCorpseOwner(Entity entity) {
        // Gives null for anything that is not a corpse.
        return isCorpse(entity) ? Corpse.owner(entity) : null;
    }

    public static boolean restoreInventory(ServerPlayer player, Entity corpse) {
        return isCorpse(corpse) && Corpse.restore(player, corpse);
    }

    // Loaded only when the Corpse mod is, so the mod runs without it
    private static final class Corpse {
        private static boolean is(Entity entity) {
            return entity instanceof CorpseEntity;
        }

        private static UUID owner(Entity entity) {
            return ((CorpseEntity) entity).getPlayerUuid();
        }

        // false when some items found no room
        private static boolean restore(ServerPlayer player, Entity corpse) {
            boolean restored = true;
            for (ItemStack stack : ((CorpseEntity) corpse).getDeath().getAllItems()) {
                // Every stack is tried even after one fails, because &= does not short-circuit.
                restored &= player.m_150109_().m_36054_(stack);
            }
            return restored;
        }
    }
}
