package ru.melralio.fcmclans.integration;

import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.SuffixNode;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import ru.melralio.fcmclans.clan.Clan;

public final class LuckPermsBridge {
    // clan tags sit at their own suffix priority, apart from the player's other suffixes
    private static final int CLAN_SUFFIX_PRIORITY = 1000;

    private LuckPermsBridge() {
    }

    public static void applySuffix(ServerPlayer player, Clan clan) {
        applySuffix(player.f_8924_, player.m_20148_(), clan);
    }

    public static void clearSuffix(ServerPlayer player, Clan clan) {
        clearSuffix(player.f_8924_, player.m_20148_(), clan);
    }

    public static void applySuffix(MinecraftServer server, UUID playerId, Clan clan) {
        if (ModList.get().isLoaded("luckperms")) {
            Api.setSuffix(playerId, null, clan.tagFormat());
        }
    }

    public static void clearSuffix(MinecraftServer server, UUID playerId, Clan clan) {
        if (ModList.get().isLoaded("luckperms")) {
            Api.setSuffix(playerId, clan.tagFormat(), null);
        }
    }

    // Loaded only when LuckPerms is, so the mod runs without it
    private static final class Api {
        // removes the clan suffix (any, or only the one reading `removed`), then adds `added` if given
        private static void setSuffix(UUID playerId, String removed, String added) {
            LuckPermsProvider.get().getUserManager().modifyUser(playerId, user -> {
                user.data().clear(NodeType.SUFFIX.predicate(node -> node.getPriority() == CLAN_SUFFIX_PRIORITY
                        && (removed == null || removed.equals(node.getMetaValue()))));
                if (added != null) {
                    user.data().add(SuffixNode.builder(added, CLAN_SUFFIX_PRIORITY).build());
                }
            });
        }
    }
}
