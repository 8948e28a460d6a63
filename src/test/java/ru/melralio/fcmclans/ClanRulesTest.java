/*
 * Each test joins its own players, creates clans through the host helpers, and sends clan actions
 * with act as a chosen player. It then checks the reply that lastMessage reads back, along with
 * the clan state in the saved data. The refusal tests also assert that the refused action changed
 * nothing: no clan is made, no member is added and no setting is flipped.
 */
package ru.melralio.fcmclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import ru.melralio.fcmclans.clan.Clan;

// Creating clans, and the rules on membership that the menus rely on the server for.
class ClanRulesTest extends HostTest {
    @Test
    void nameDescriptionAndIconAreCheckedOnCreate() {
        ServerPlayer alice = join("Alice");
        // The surrounding spaces are not counted toward the length. "  ab " is five characters raw
        // but is refused as under the three-character minimum, so only "ab" is measured.
        act(alice, "create_clan", "name", "  ab ");
        assertEquals("The name must be 3 to 24 characters long", lastMessage(alice));
        act(alice, "create_clan", "name", "Wolves", "icon", "not an id!");
        assertEquals("That icon is not a valid item id", lastMessage(alice));
        // Neither refused attempt created a clan, so the player is still clanless when the valid
        // attempt comes.
        assertNull(clanOf(alice));
        // Overlong text is shortened rather than refused: the 30-character name is kept at 24 and
        // the 100-character description at 80. The mixed-case icon id is stored in lower case.
        act(alice, "create_clan", "name", "W".repeat(30), "description", "d".repeat(100), "icon", "Minecraft:Emerald");
        Clan clan = clanOf(alice);
        assertEquals(24, clan.name().length());
        assertEquals(80, clan.description().length());
        assertEquals("minecraft:emerald", clan.iconItem());
    }

    @Test
    void aClanMemberCannotCreateOrApply() {
        ServerPlayer alice = join("Alice");
        Clan wolves = createClan(alice, "Wolves");
        act(alice, "create_clan", "name", "Lions");
        assertEquals("You are already in a clan", lastMessage(alice));
        // The target is a real clan owned by another player, so this refusal comes from the
        // applicant's own membership and not from a missing clan.
        act(alice, "apply_to_clan", "clan_id", createClan(join("Carol"), "Bears").id());
        assertEquals("You are already in a clan", lastMessage(alice));
        assertEquals(wolves, clanOf(alice));
    }

    @Test
    void ownerOnlyActionsAreRefusedToMembers() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Clan clan = createClan(alice, "Wolves", bob);
        // Friendly fire stays off because settings are refused to anyone but the owner.
        act(bob, "toggle_setting", "key", "friendly_fire", "value", true);
        assertEquals("Only the clan owner can do that", lastMessage(bob));
        assertFalse(clan.friendlyFire());
    }

    @Test
    void acceptingNeedsAnApplicantWhoIsStillClanless() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Clan wolves = createClan(alice, "Wolves");
        act(alice, "accept_applicant", "player_id", bob.m_20148_());
        assertEquals("That player has not applied", lastMessage(alice));
        // The applicant is on the list but founds a clan of their own before the owner answers.
        // Accepting therefore has to recheck that the applicant is still clanless, not just that
        // they applied.
        act(bob, "apply_to_clan", "clan_id", wolves.id());
        createClan(bob, "Bears");
        act(alice, "accept_applicant", "player_id", bob.m_20148_());
        assertEquals("That player is already in a clan", lastMessage(alice));
        // Only the owner remains a member after the refused accept.
        assertEquals(1, wolves.members().size());
    }

    @Test
    void ownerCannotBeKickedNorLeaveWhileOthersRemain() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Clan clan = createClan(alice, "Wolves", bob);
        act(alice, "kick_member", "player_id", alice.m_20148_());
        assertEquals("The owner cannot be kicked", lastMessage(alice));
        act(alice, "leave_clan");
        assertEquals("Transfer ownership before you leave", lastMessage(alice));
        // Once the only other member has gone, the owner's leave is allowed and takes the clan out
        // of the saved data. A further leave then finds no clan at all.
        act(bob, "leave_clan");
        act(alice, "leave_clan");
        assertNull(data().getClan(clan.id()));
        act(alice, "leave_clan");
        assertEquals("You are not in a clan", lastMessage(alice));
        assertTrue(data().clans().isEmpty());
    }
}
