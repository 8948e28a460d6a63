package ru.melralio.fcmclans;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import ru.melralio.fcmclans.clan.Clan;
import ru.melralio.fcmclans.clan.ClanSavedData;
import ru.melralio.fcmclans.server.ClanService;

// The stand-in host with the mod loaded once, and a fresh integrated server on a new world for each test.
abstract class HostTest {
    @TempDir
    Path world;
    MinecraftServer server;

    /**
     * Mods load once per test class. Each test gets a new server on its own temporary world
     * folder.
     */
    @BeforeAll
    static void loadMods() throws Exception {
        Main.loadMods();
    }

    @BeforeEach
    void startServer() {
        server = Main.startServer(world);
        // The client is shared across tests, so sounds left from an earlier test are cleared.
        Minecraft.m_91087_().m_91106_().playing().clear();
    }

    ServerPlayer join(String name) {
        ServerPlayer player = server.m_6846_().join(name);
        // Only the first player to join becomes the client player. Use as() to switch to another.
        if (Minecraft.m_91087_().f_91074_ == null) {
            Minecraft.m_91087_().setPlayer(player);
        }
        return player;
    }

    static void as(ServerPlayer player) {
        Minecraft.m_91087_().setPlayer(player);
    }

    static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    static void type(String text) {
        text.chars().forEach(character -> screen().m_5534_((char) character, 0));
    }

    static void click(String label) {
        Main.clickButton(label);
    }

    static void openMenu() {
        Main.pressMenuKey();
    }

    static List<String> drawn() {
        return Main.render(screen());
    }

    // the mod's server action, as its packet would carry it: key, value pairs
    static void act(ServerPlayer player, String action, Object... pairs) {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", action);
        // Pairs alternate key and value. An odd count fails at pairs[i + 1], and a value that is
        // not a UUID, Boolean or String fails the String cast.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            if (pairs[i + 1] instanceof UUID id) {
                payload.m_128362_(key, id);
            } else if (pairs[i + 1] instanceof Boolean value) {
                payload.m_128379_(key, value);
            } else {
                payload.m_128359_(key, (String) pairs[i + 1]);
            }
        }
        // This calls the handler directly, with no packet sent.
        ClanService.get().handleAction(player, payload);
    }

    ClanSavedData data() {
        return ClanSavedData.get(server);
    }

    Clan clanOf(ServerPlayer player) {
        return data().getClanForPlayer(player.m_20148_());
    }

    Clan createClan(ServerPlayer owner, String name, ServerPlayer... members) {
        // The tag is the name in brackets, and suffix assertions compare against it.
        act(owner, "create_clan", "name", name, "tag", "[" + name + "]");
        Clan clan = clanOf(owner);
        for (ServerPlayer member : members) {
            act(member, "apply_to_clan", "clan_id", clan.id());
            // Each member applies and the owner accepts, so members join in argument order.
            act(owner, "accept_applicant", "player_id", member.m_20148_());
        }
        return clan;
    }

    static String lastMessage(ServerPlayer player) {
        // With no messages this returns an empty string, so assertions fail on the text rather
        // than throwing.
        return player.messages().isEmpty() ? "" : player.messages().get(player.messages().size() - 1);
    }

    static void hit(ServerPlayer attacker, ServerPlayer target, float damage) {
        // The damage source names the attacker, so the mod's player-versus-player rules apply to
        // the hit.
        target.hurt(new DamageSource(attacker), damage);
    }
}
