/*
 * Before each test, two clans of two are set up at war, wolves declaring on bears. Hits of 100
 * damage then make casualties, and Main.tick runs the war check and its timers. war() reads the
 * wolves' war from the saved data afresh each time, so it gives null once that war has ended. The
 * assertions follow the game mode of each fallen player, the sudden death deadline, boss bars,
 * health, and the replies to medkit and corpse revive actions.
 */
package ru.melralio.fcmclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.melralio.fcmclans.clan.Clan;
import ru.melralio.fcmclans.clan.ClanWar;
import ru.melralio.fcmclans.registry.ModItems;

// Two clans of two at war: casualties, sudden death, combat tags, friendly fire, medkit and corpse revives.
class WarRulesTest extends HostTest {
    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerPlayer carol;
    private ServerPlayer dave;
    private Clan wolves;

    @BeforeEach
    void twoClansOfTwoAtWar() {
        alice = join("Alice");
        bob = join("Bob");
        carol = join("Carol");
        dave = join("Dave");
        wolves = createClan(alice, "Wolves", bob);
        act(alice, "declare_war", "clan_id", createClan(carol, "Bears", dave).id());
    }

    private ClanWar war() {
        return data().findWarForClan(wolves.id());
    }

    /**
     * Finds the corpse recorded for the given player and throws if there is none, so it must run
     * after that player has fallen.
     */
    private Entity corpseOf(ServerPlayer player) {
        return server.m_129783_().entities().stream().filter(entity -> entity instanceof CorpseEntity corpse && corpse.getPlayerUuid().equals(player.m_20148_())).findFirst().orElseThrow();
    }

    @Test
    void suddenDeathStartsOnlyWhenBothSidesAreDownToOneAndItsTimerEndsTheWar() {
        hit(carol, bob, 100.0F);
        Main.tick(20);
        // With only one side down to one, a full second of ticks leaves the sudden death deadline
        // unset, which is held as a negative value.
        assertTrue(war().suddenDeathEndsAt() < 0L);
        hit(alice, dave, 100.0F);
        // Once each side has one member left, the deadline becomes positive straight away.
        assertTrue(war().suddenDeathEndsAt() > 0L);
        // the war is checked once a second
        Main.tick(93 * 20);
        // After 93 × 20 = 1860 ticks the war still runs. Within 39 more ticks, 1899 in all, the
        // timer has ended it and the casualty is back in survival.
        assertNotNull(war());
        Main.tick(39);
        assertNull(war());
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
    }

    @Test
    void aWarEndingAtThePeriodicCheckLeavesTheNextWarGoing() {
        ServerPlayer gina = join("Gina");
        Clan owls = createClan(gina, "Owls");
        // A second war, owls against cats, is running alongside the first.
        act(gina, "declare_war", "clan_id", createClan(join("Hank"), "Cats").id());
        server.m_6846_().leave(carol);
        server.m_6846_().leave(dave);
        Main.tick(20);
        assertNull(war());
        // When both bears leave, the check ends the wolves' war. The owls' war must still be there
        // afterwards, so ending one war during the check does not skip the next.
        assertNotNull(data().findWarForClan(owls.id()));
    }

    @Test
    void aCasualtyComesBackWhenPeaceOrADeletedClanEndsTheWar() {
        hit(carol, bob, 100.0F);
        act(carol, "offer_peace", "clan_id", wolves.id());
        act(alice, "respond_offer", "offer_id", data().offers().get(0).id(), "accept", true);
        Main.tick(20);
        // Accepted peace brings the casualty back once the next check has run.
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
        act(alice, "declare_war", "clan_id", clanOf(carol).id());
        hit(carol, bob, 100.0F);
        // A clan deleted during the war ends it, and the casualty returns in the same way.
        act(carol, "delete_clan");
        Main.tick(20);
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
        // an owner alone who leaves takes the clan with it
        createClan(carol, "Bears");
        act(carol, "declare_war", "clan_id", wolves.id());
        hit(carol, bob, 100.0F);
        act(carol, "leave_clan");
        Main.tick(20);
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
    }

    @Test
    void aCasualtyKickedOrLeavingWhileTheWarGoesOnComesBack() {
        hit(carol, bob, 100.0F);
        act(alice, "kick_member", "player_id", bob.m_20148_());
        hit(alice, dave, 100.0F);
        act(dave, "leave_clan");
        Main.tick(20);
        assertNotNull(war());
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
        // The war goes on, yet each casualty who leaves their clan is brought back, whether kicked
        // by the owner or leaving by choice.
        assertEquals(GameType.SURVIVAL, dave.f_8941_.m_9290_());
    }

    @Test
    void aCasualtyWhoLogsInAgainSpectates() {
        hit(carol, bob, 100.0F);
        server.m_6846_().leave(bob);
        ServerPlayer back = join("Bob");
        assertEquals(GameType.SPECTATOR, back.f_8941_.m_9290_());
        // Logging back in keeps the casualty spectating, with the camera back on a living
        // clanmate.
        assertEquals(alice, back.getCamera());
    }

    @Test
    void hitsBetweenClansAreNotCancelledWithFriendlyFireOff() {
        hit(alice, carol, 3.0F);
        hit(alice, join("Eve"), 3.0F);
        assertEquals(17.0F, carol.getHealth());
        // A hit across clans and a hit on a clanless player both land: 20 − 3 = 17.
        assertEquals(17.0F, server.m_6846_().getPlayerByName("Eve").getHealth());
    }

    @Test
    void theCombatTagBarRunsOutAfterTenSeconds() {
        hit(alice, carol, 1.0F);
        Main.tick(199);
        assertEquals(1, carol.bossBars().size());
        Main.tick(1);
        // The bar stays for 199 ticks and goes on the 200th, which is ten seconds at 20 ticks a
        // second.
        assertTrue(carol.bossBars().isEmpty());
    }

    @Test
    void medkitNeedsOneHeldAValidTargetAndIsNotUsedUpInCreative() {
        hit(carol, bob, 100.0F);
        act(alice, "revive_member", "player_id", bob.m_20148_());
        assertEquals("You need a medkit", lastMessage(alice));
        alice.m_150109_().m_36054_(new ItemStack(ModItems.MEDKIT.get(), 1));
        act(alice, "revive_member", "player_id", carol.m_20148_());
        assertEquals("That player cannot be revived", lastMessage(alice));
        // The refused revive leaves the held medkit unspent.
        assertEquals(1, alice.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        alice.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        alice.m_143403_(GameType.CREATIVE);
        act(alice, "revive_member", "player_id", bob.m_20148_());
        // With the hand emptied and the healer in creative mode, the revive still succeeds, so
        // creative needs no medkit.
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
    }

    @Test
    void corpseReviveIsRefusedOrCancelled() {
        hit(alice, dave, 100.0F);
        Entity daveCorpse = corpseOf(dave);
        act(bob, "start_revive", "corpse_id", daveCorpse.m_20148_());
        // A wolf is refused the corpse of a bear.
        assertEquals("You cannot revive that", lastMessage(bob));
        hit(carol, bob, 100.0F);
        Entity bobCorpse = corpseOf(bob);
        alice.m_6021_(10.0D, 64.0D, 0.0D);
        act(alice, "start_revive", "corpse_id", bobCorpse.m_20148_());
        // The revive is refused from 10, 64, 0 but starts from 0.5, 64, 0.5.
        assertEquals("You cannot revive that", lastMessage(alice));
        alice.m_6021_(0.5D, 64.0D, 0.5D);
        act(alice, "start_revive", "corpse_id", bobCorpse.m_20148_());
        Main.tick(60);
        // Started while not sneaking, the revive has not completed after 60 ticks, so bob is still
        // spectating.
        assertEquals(GameType.SPECTATOR, bob.f_8941_.m_9290_());
        alice.setShiftKeyDown(true);
        alice.m_150109_().m_36054_(new ItemStack(ModItems.MEDKIT.get(), 1));
        act(alice, "revive_member", "player_id", bob.m_20148_());
        act(alice, "start_revive", "corpse_id", bobCorpse.m_20148_());
        assertFalse(war().casualties().contains(bob.m_20148_()));
        // The medkit revive takes bob off the casualty list, and after that his corpse can no
        // longer be revived.
        assertEquals("You cannot revive that", lastMessage(alice));
    }
}
