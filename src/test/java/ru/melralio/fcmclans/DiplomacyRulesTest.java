/*
 * Before each test, two single-member clans are set up. War, pact and peace actions are then
 * driven through act, and each test checks the refusal text the acting owner receives and the
 * offer, war and pact records in the saved data. A clan's pacts are a map from the other clan's id
 * to an expiry time in milliseconds. Two tests write that map directly, to force an expiry or to
 * feed load a form without expiry times.
 */
package ru.melralio.fcmclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.melralio.fcmclans.clan.Clan;

// War, pacts and peace between two clans: what the server refuses, and how pacts age.
class DiplomacyRulesTest extends HostTest {
    private ServerPlayer alice;
    private ServerPlayer carol;
    private Clan wolves;
    private Clan bears;

    @BeforeEach
    void twoClans() {
        alice = join("Alice");
        carol = join("Carol");
        wolves = createClan(alice, "Wolves");
        bears = createClan(carol, "Bears");
    }

    /**
     * Makes a pact the way players do, with one owner offering and the other accepting. It assumes
     * the pact offer is the only pending offer, so it can be found at index 0.
     */
    private void makePact() {
        act(alice, "offer_pact", "clan_id", bears.id());
        act(carol, "respond_offer", "offer_id", data().offers().get(0).id(), "accept", true);
    }

    @Test
    void warIsRefusedOnItselfTwiceAndDuringAPact() {
        act(alice, "declare_war", "clan_id", wolves.id());
        assertEquals("You cannot declare war on your own clan", lastMessage(alice));
        makePact();
        act(alice, "declare_war", "clan_id", bears.id());
        assertEquals("A pact is still active for 48 h", lastMessage(alice));
        // The refused declaration leaves no war record behind.
        assertNull(data().findWarForClan(wolves.id()));
        // Only the declaring clan's map is cleared; the bears still list the pact. War then goes
        // through, so the pact check reads the declaring clan's pacts.
        wolves.pacts().clear();
        act(alice, "declare_war", "clan_id", bears.id());
        // The second identical declaration is the one refused as a duplicate.
        act(alice, "declare_war", "clan_id", bears.id());
        assertEquals("You are already at war with that clan", lastMessage(alice));
    }

    @Test
    void offersAreRefusedWhenTheyMakeNoSense() {
        act(alice, "offer_peace", "clan_id", wolves.id());
        assertEquals("You cannot make an offer to your own clan", lastMessage(alice));
        act(alice, "offer_peace", "clan_id", bears.id());
        assertEquals("You cannot offer peace without a war", lastMessage(alice));
        act(alice, "declare_war", "clan_id", bears.id());
        act(alice, "offer_pact", "clan_id", bears.id());
        assertEquals("You cannot offer a pact during a war", lastMessage(alice));
        act(alice, "offer_peace", "clan_id", bears.id());
        act(alice, "offer_peace", "clan_id", bears.id());
        assertEquals("You have already sent that offer", lastMessage(alice));
        // The repeated peace offer is refused, and only the first one is stored.
        assertEquals(1, data().offers().size());
    }

    @Test
    void onlyTheClanAnOfferIsMeantForCanAnswerIt() {
        ServerPlayer dave = join("Dave");
        createClan(dave, "Deer");
        act(alice, "offer_pact", "clan_id", bears.id());
        UUID offerId = data().offers().get(0).id();
        // The owner of a third clan gets the same answer as for an id that does not exist, so an
        // offer can be answered only by the clan it targets.
        act(dave, "respond_offer", "offer_id", offerId, "accept", true);
        assertEquals("That offer no longer exists", lastMessage(dave));
        act(carol, "respond_offer", "offer_id", offerId, "accept", false);
        assertEquals("Your offer was rejected", lastMessage(alice));
        // A rejection removes the offer, tells the offering owner, and creates no pact.
        assertTrue(data().offers().isEmpty() && wolves.pacts().isEmpty());
    }

    @Test
    void pendingOffersAreToldToTheOwnerAtLogin() {
        // The target owner is offline when the offer is made and only hears of it on logging in
        // again.
        server.m_6846_().leave(carol);
        act(alice, "offer_pact", "clan_id", bears.id());
        ServerPlayer back = join("Carol");
        assertEquals("Wolves is waiting for your answer to an offer", lastMessage(back));
    }

    @Test
    void expiredPactsArePrunedAndNoLongerBlockWar() {
        makePact();
        // Both sides get an expiry one millisecond in the past. A plain state request is then
        // enough to prune them from both maps, and war becomes possible.
        wolves.pacts().put(bears.id(), System.currentTimeMillis() - 1L);
        bears.pacts().put(wolves.id(), System.currentTimeMillis() - 1L);
        act(alice, "request_state");
        assertTrue(wolves.pacts().isEmpty() && bears.pacts().isEmpty());
        act(alice, "declare_war", "clan_id", bears.id());
        assertNotNull(data().findWar(wolves.id(), bears.id()));
    }

    @Test
    void pactsSavedAsPlainIdsLoadWithA48HourExpiry() {
        CompoundTag saved = wolves.save();
        ListTag legacy = new ListTag();
        legacy.add(StringTag.m_129297_(bears.id().toString()));
        // The saved Pacts entry is replaced with a list of bare id strings, the form that carries
        // no expiry times.
        saved.m_128365_("Pacts", legacy);
        long expiresAt = Clan.load(saved).pacts().get(bears.id());
        // Load gives such a pact 48 h from now: 48 × 60 × 60 × 1000 = 172,800,000 ms after the
        // current time. The result may differ by up to 5000 ms to allow for time spent in the
        // test.
        assertEquals(System.currentTimeMillis() + 48L * 60L * 60L * 1000L, expiresAt, 5000L);
    }
}
