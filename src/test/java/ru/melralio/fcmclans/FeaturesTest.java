/*
 * Runs the mod end to end in a client and server host. Screens are opened with the menu key and
 * driven by clicking labelled widgets, clicking screen points and typing text. Their packets reach
 * the server handlers, whose effects are checked in clan data, chat messages, game modes and
 * positions, the LuckPerms suffix, boss bars, the HUD and the sounds playing. Main.tick advances
 * the game so that work spread over ticks can finish, such as war checks and corpse revives. The
 * last test saves, starts a new server on the same world and reads the data back.
 */
package ru.melralio.fcmclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.corpse.entities.CorpseEntity;
import me.lucko.luckperms.forge.LPForgeBootstrap;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

import ru.melralio.fcmclans.clan.Clan;
import ru.melralio.fcmclans.clan.ClanSavedData;
import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.client.ClientHooks;
import ru.melralio.fcmclans.client.gui.ClanBrowserScreen;
import ru.melralio.fcmclans.client.gui.ClanEditorScreen;
import ru.melralio.fcmclans.client.gui.MedkitReviveScreen;
import ru.melralio.fcmclans.registry.ModItems;

// One test for each thing a player gets from the mod, through its screens, packets and handlers.
class FeaturesTest extends HostTest {
    /**
     * Lists only the ids of the sounds the client reports as playing, leaving out their volume,
     * looping and attenuation.
     */
    private static List<String> sounds() {
        return Minecraft.m_91087_().m_91106_().playing().stream().map(sound -> sound.getLocation().toString()).toList();
    }

    @Test
    void loadRegistersItemSoundsChannelHandlersKeyAndOverlays() throws Exception {
        // loadMods returns a report of what each registration produced, which the following lines
        // search for exact entries.
        List<String> report = Main.loadMods();
        // The medkit stacks to 16.
        assertEquals(16, ModItems.MEDKIT.get().getMaxStackSize());
        assertTrue(report.contains("creative tab minecraft:tools_and_utilities: [fcmclans:medkit]"));
        assertTrue(report.contains("sound events: [fcmclans:pvp_loop, fcmclans:final_duel]"));
        assertTrue(report.contains("channels: [fcmclans:main v1, 2 messages]"));
        assertTrue(Main.KEY_MAPPINGS.contains(ClientHooks.OPEN_CLAN_MENU));
        // The overlay names are compared as a list, so both their presence and their key order
        // matter.
        assertEquals(List.of("war_panel", "war_alert"), List.copyOf(Main.OVERLAYS.keySet()));
        ServerPlayer alice = join("Alice");
        // Joining also fills the client-side cache with the joined player's id.
        assertEquals(alice.m_20148_(), ClanClientCache.get().playerId());
    }

    @Test
    void menuKeyOpensTheBrowserWithClansSortedByName() {
        join("Viewer");
        createClan(join("Zed"), "Zebras");
        createClan(join("Ann"), "apes");
        openMenu();
        assertInstanceOf(ClanBrowserScreen.class, screen());
        // The sort ignores case: "apes" comes before "Zebras", though by character code every
        // capital letter would sort first. The create button follows the clans because the viewer
        // has no clan.
        assertEquals(List.of("apes", "Zebras", "Create a clan"), screen().widgets().stream().map(widget -> widget.getMessage().getString()).toList());
    }

    @Test
    void createAClanInTheEditorWithAPickedIcon() {
        ServerPlayer alice = join("Alice");
        openMenu();
        click("Create a clan");
        // The click at 190,62 must focus the box that the following typed text goes into.
        screen().m_6375_(190, 62, 0);
        type("Wolves");
        click("Pick");
        // The click inside the picker is what selects emerald, as the icon assertion below shows.
        screen().m_6375_(178, 50, 0);
        click("Create");
        Clan clan = clanOf(alice);
        assertEquals("Wolves", clan.name());
        assertEquals("minecraft:emerald", clan.iconItem());
        // The suffix is set as soon as the clan is created, without any further step.
        assertEquals("&b&lClan &f", LPForgeBootstrap.suffix(alice.m_20148_()));
    }

    @Test
    void applyToAClanAndTheOwnerIsTold() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Clan clan = createClan(alice, "Wolves");
        as(bob);
        openMenu();
        click("Wolves");
        // A single Apply click both records the application and sends the owner a message.
        click("Apply");
        assertTrue(clan.applicants().contains(bob.m_20148_()));
        assertEquals("Bob has applied to your clan", lastMessage(alice));
    }

    @Test
    void acceptOneApplicantAndRejectAnother() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Clan clan = createClan(alice, "Wolves");
        act(bob, "apply_to_clan", "clan_id", clan.id());
        act(carol, "apply_to_clan", "clan_id", clan.id());
        as(alice);
        openMenu();
        click("My clan");
        click("Settings");
        click("Review applications");
        // Accept acts on the first applicant row, bob. After a tick, Reject acts on the row that
        // remains, carol.
        click("Accept");
        Main.tick(1);
        click("Reject");
        Main.tick(1);
        assertTrue(clan.members().contains(bob.m_20148_()));
        assertEquals("You have joined the clan Wolves", lastMessage(bob));
        // The rejected applicant is neither a member nor still on the applicant list.
        assertFalse(clan.members().contains(carol.m_20148_()) || clan.applicants().contains(carol.m_20148_()));
        // With both applications answered, the list draws its empty text.
        assertTrue(drawn().contains("text 96,50 No applications"));
        click("Back");
        // Back returns to the clan editor, not to the browser.
        assertInstanceOf(ClanEditorScreen.class, screen());
    }

    @Test
    void editTheClanProfile() {
        ServerPlayer alice = join("Alice");
        Clan clan = createClan(alice, "Wolves");
        openMenu();
        click("My clan");
        screen().m_6375_(190, 62, 0);
        for (int i = 0; i < 6; i++) {
            screen().m_7933_(259, 0, 0);
        }
        type("Lions");
        screen().m_6375_(190, 118, 0);
        type("!");
        // longer than a text box holds unless told
        screen().m_6375_(190, 90, 0);
        type("A pack of grey wolves from the northern hills");
        screen().m_6375_(190, 146, 0);
        for (int i = 0; i < 7; i++) {
            screen().m_7933_(259, 0, 0);
        }
        type("light_weighted_pressure_plate");
        click("Save");
        assertEquals("Lions", clan.name());
        assertEquals("A pack of grey wolves from the northern hills", clan.description());
        assertEquals("minecraft:light_weighted_pressure_plate", clan.iconItem());
        // The suffix reads "[Wolves]!" even though the name is now "Lions", so renaming the clan
        // does not rewrite the stored suffix text.
        assertEquals("[Wolves]!", LPForgeBootstrap.suffix(alice.m_20148_()));
    }

    @Test
    void friendlyFireAndShowTagsSettings() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        createClan(alice, "Wolves", bob);
        hit(alice, bob, 2.0F);
        // With friendly fire off, a clanmate's 2.0 hit is cancelled and health stays at 20.
        assertEquals(20.0F, bob.getHealth());
        openMenu();
        click("My clan");
        click("Settings");
        click("Friendly fire: off");
        hit(alice, bob, 2.0F);
        // After the toggle the same hit lands: 20 − 2 = 18.
        assertEquals(18.0F, bob.getHealth());
        click("Show tags: on");
        // Turning tags off clears every member's suffix, not just the owner's. Turning them back
        // on restores "[Wolves]" for bob.
        assertNull(LPForgeBootstrap.suffix(bob.m_20148_()));
        click("Show tags: off");
        assertEquals("[Wolves]", LPForgeBootstrap.suffix(bob.m_20148_()));
    }

    @Test
    void ownerKicksAMemberAndTransfersOwnership() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Clan clan = createClan(alice, "Wolves", bob, carol);
        openMenu();
        click("My clan");
        click("Settings");
        // the second member row: Kick, then Owner
        screen().m_6375_(350, 208, 0);
        assertFalse(clan.members().contains(bob.m_20148_()));
        // The kicked member is told, and their suffix is cleared straight away.
        assertEquals("You have been kicked from the clan Wolves", lastMessage(bob));
        assertNull(LPForgeBootstrap.suffix(bob.m_20148_()));
        screen().m_6375_(390, 208, 0);
        // With bob's row gone, the same row point now lands on carol's Owner button, making her
        // the owner.
        assertEquals(carol.m_20148_(), clan.owner());
    }

    @Test
    void memberLeavesAndOwnerDeletesTheClan() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Clan clan = createClan(alice, "Wolves", bob, carol);
        as(bob);
        openMenu();
        click("My clan");
        click("Settings");
        click("Leave clan");
        assertFalse(clan.members().contains(bob.m_20148_()));
        as(alice);
        openMenu();
        click("My clan");
        click("Settings");
        click("Delete clan");
        assertNull(data().getClan(clan.id()));
        // Deleting the clan tells the members who are still in it and clears their suffixes.
        assertEquals("Your clan has been deleted", lastMessage(carol));
        assertNull(LPForgeBootstrap.suffix(carol.m_20148_()));
    }

    @Test
    void declareWarThenMakePeaceFromTheMenus() {
        ServerPlayer alice = join("Alice");
        ServerPlayer carol = join("Carol");
        Clan wolves = createClan(alice, "Wolves");
        Clan bears = createClan(carol, "Bears");
        openMenu();
        click("Bears");
        click("Declare war");
        assertNotNull(data().findWar(wolves.id(), bears.id()));
        assertEquals("Your clan has declared war on Bears", lastMessage(alice));
        assertEquals("Wolves has declared war on your clan", lastMessage(carol));
        as(carol);
        // The clan that war was declared on sees the war alert texture in its HUD.
        assertTrue(Main.hud().stream().anyMatch(line -> line.startsWith("  texture fcmclans:textures/gui/en_war_alert.png")));
        as(alice);
        openMenu();
        click("Bears");
        click("Offer peace");
        as(carol);
        openMenu();
        // The pending peace offer is drawn in the target owner's browser, where its Accept answers
        // it.
        assertTrue(drawn().contains("text 188,174 Peace offered by Wolves"));
        click("Accept");
        assertNull(data().findWar(wolves.id(), bears.id()));
        assertEquals("Your offer was accepted", lastMessage(alice));
    }

    @Test
    void fallenMemberSpectatesAndTheWarEndsWhenASideIsDown() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        ServerPlayer dave = join("Dave");
        Clan wolves = createClan(alice, "Wolves", bob);
        Clan bears = createClan(carol, "Bears", dave);
        act(alice, "declare_war", "clan_id", bears.id());
        hit(alice, carol, 100.0F);
        assertEquals(GameType.SPECTATOR, carol.f_8941_.m_9290_());
        // The fallen member becomes a spectator whose camera follows a living clanmate, dave.
        assertEquals(dave, carol.getCamera());
        as(carol);
        // The HUD score reads 2 : 1, two wolves standing against one bear.
        assertTrue(Main.hud().containsAll(List.of("  text centred 240,14 Wolves vs Bears", "  text centred 240,28 2 : 1")));
        // The spectator is moved away so that the assertion below proves the position is reset
        // when the war ends.
        carol.m_6021_(30.0D, 70.0D, 30.0D);
        // Dave is the last bear standing, so his fall ends the war at once, without a tick. Carol
        // returns to survival at 0.5, 64.1, 0.5.
        hit(bob, dave, 100.0F);
        assertNull(data().findWarForClan(wolves.id()));
        assertEquals(GameType.SURVIVAL, carol.f_8941_.m_9290_());
        assertEquals(List.of(0.5D, 64.1D, 0.5D), List.of(carol.m_20185_(), carol.m_20186_(), carol.m_20189_()));
    }

    @Test
    void combatTagBarsAndWarMusic() {
        ServerPlayer alice = join("Alice");
        ServerPlayer carol = join("Carol");
        createClan(alice, "Wolves");
        act(alice, "declare_war", "clan_id", createClan(carol, "Bears").id());
        hit(alice, carol, 1.0F);
        // One hit across the war puts a combat tag boss bar on both the attacker and the victim.
        assertFalse(alice.bossBars().isEmpty() || carol.bossBars().isEmpty());
        Main.tick(1);
        // The war loop plays as music with no attenuation, looping with no delay, as
        // LoopingClanSoundInstance sets it up.
        assertEquals("[fcmclans:pvp_loop (MUSIC, volume 1.0, looping with delay 0, attenuation NONE, relative to the listener)]",
                Minecraft.m_91087_().m_91106_().playing().toString());
        // one alive on each side: sudden death at the next check
        Main.tick(19);
        // Only final_duel is left, so the war loop stops once sudden death begins.
        assertEquals(List.of("fcmclans:final_duel"), sounds());
    }

    @Test
    void medkitRevivesAFallenClanmateAtTheHealer() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        createClan(alice, "Wolves", bob);
        act(alice, "declare_war", "clan_id", createClan(carol, "Bears").id());
        hit(carol, bob, 100.0F);
        // the fallen watches from another dimension
        bob.m_264318_(new ServerLevel(ResourceKey.create("dimension", new ResourceLocation("minecraft", "the_nether")), null), 0.0D, 64.0D, 0.0D, Set.of(), 0.0F, 0.0F);
        // The healer carries two medkits so that the test can check exactly one is used up.
        alice.m_150109_().m_36054_(new ItemStack(ModItems.MEDKIT.get(), 2));
        alice.m_6021_(5.0D, 64.0D, 5.0D);
        // Using the medkit as the client player opens the revive screen rather than reviving
        // directly.
        ModItems.MEDKIT.get().m_7203_(Minecraft.m_91087_().f_91074_.m_9236_(), Minecraft.m_91087_().f_91074_, InteractionHand.MAIN_HAND);
        assertInstanceOf(MedkitReviveScreen.class, screen());
        click("Revive");
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
        assertEquals(5.0D, bob.m_20185_());
        assertEquals(alice.m_284548_(), bob.m_284548_());
        // The fallen is revived at the healer's x and on the healer's level, and one of the two
        // medkits is used.
        assertEquals(1, alice.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertNull(screen());
    }

    @Test
    void sneakingAtACorpseRevivesTheFallenWithItsItems() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        createClan(alice, "Wolves", bob);
        act(alice, "declare_war", "clan_id", createClan(carol, "Bears").id());
        // Bob carries three medkits into his death, so the corpse holds items for the check after
        // the revive.
        bob.m_150109_().m_36054_(new ItemStack(ModItems.MEDKIT.get(), 3));
        bob.m_6021_(3.0D, 64.0D, 0.0D);
        hit(carol, bob, 100.0F);
        Entity corpse = server.m_129783_().entities().stream().filter(CorpseEntity.class::isInstance).findFirst().orElseThrow();
        alice.setShiftKeyDown(true);
        // A sneaking interaction with the corpse starts the revive, and 60 ticks let it complete.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(Minecraft.m_91087_().f_91074_, corpse));
        Main.tick(60);
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
        assertEquals(3.0D, bob.m_20185_());
        // The revived player has the three medkits back in the first inventory slot, and the
        // corpse entity is gone.
        assertEquals(3, bob.m_150109_().f_35974_.get(0).m_41613_());
        assertNull(server.m_129783_().m_8791_(corpse.m_20148_()));
    }

    @Test
    void clansOffersWarsAndNamesSurviveARestart() {
        ServerPlayer alice = join("Alice");
        ServerPlayer carol = join("Carol");
        ServerPlayer dave = join("Dave");
        Clan wolves = createClan(alice, "Wolves");
        Clan bears = createClan(carol, "Bears");
        Clan deer = createClan(dave, "Deer");
        act(alice, "offer_pact", "clan_id", bears.id());
        act(carol, "respond_offer", "offer_id", data().offers().get(0).id(), "accept", true);
        act(alice, "declare_war", "clan_id", deer.id());
        // Before the save there is one of each record to persist: a pact, a war, and a pending
        // peace offer.
        act(alice, "offer_peace", "clan_id", deer.id());
        server.saveAll();
        server = Main.startServer(world);
        ClanSavedData loaded = data();
        // Clans come back in the order they were created.
        assertEquals(List.of("Wolves", "Bears", "Deer"), loaded.clans().stream().map(Clan::name).toList());
        assertTrue(loaded.getClan(wolves.id()).pacts().containsKey(bears.id()));
        assertNotNull(loaded.findWar(wolves.id(), deer.id()));
        assertEquals(1, loaded.offers().size());
        // Known player names are saved and reloaded too, not only clan records.
        assertEquals("Carol", loaded.getKnownName(carol.m_20148_()));
    }
}
