/*
 * Runs the server side of the clan system: it takes client action payloads, checks clan rules,
 * changes ClanSavedData and then pushes fresh state to clients through ClanNetwork. Requests come
 * in through handleAction, which sends each one to a private handler by its action string. Each
 * handler reports a broken rule by throwing through fail(), and handleAction turns that into a red
 * chat message. Forge event handlers cover logins, respawns, deaths, player-on-player damage and
 * server ticks. Together they run the war cycle: a death adds a casualty, casualties are kept
 * spectating living clanmates, a medkit or a corpse revive brings them back, and elimination or
 * sudden death ends the war. Persistent clan data lives in ClanSavedData; PvP timers, war alerts,
 * spectate targets and pending revives live only in the maps on this single instance, all timed by
 * the serverTick counter.
 */
package ru.melralio.fcmclans.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.melralio.fcmclans.clan.Clan;
import ru.melralio.fcmclans.clan.ClanSavedData;
import ru.melralio.fcmclans.clan.ClanWar;
import ru.melralio.fcmclans.clan.DiplomacyOffer;
import ru.melralio.fcmclans.integration.CorpseBridge;
import ru.melralio.fcmclans.integration.LuckPermsBridge;
import ru.melralio.fcmclans.network.ClanNetwork;
import ru.melralio.fcmclans.registry.ModItems;

public final class ClanService {
    /**
     * The one shared instance. Every transient map below lives on it, so event handlers and get()
     * callers must use this same object for timers and spectate state to line up.
     */
    private static final ClanService INSTANCE = new ClanService();
    /**
     * Two days in wall-clock milliseconds (172,800,000). Pacts are the only timing here measured
     * with System.currentTimeMillis instead of serverTick.
     */
    private static final long PACT_DURATION_MILLIS = 1000L * 60L * 60L * 24L * 2L;
    /**
     * 200 ticks. At the game's 20 ticks per second this is the 10 seconds shown on a new PvP bar.
     */
    private static final long PVP_TICKS = 20L * 10L;
    /**
     * 1,880 ticks, or 94 seconds, from the moment updateWarState starts sudden death until
     * onServerTick ends the war.
     */
    private static final long SUDDEN_DEATH_TICKS = 20L * 94L;
    /**
     * Both this and REVIVE_TICKS are 60 ticks (3 seconds): how long the target clan's war alert
     * lasts, and how long a corpse revive must keep passing validation.
     */
    private static final long WAR_ALERT_TICKS = 20L * 3L;
    private static final long REVIVE_TICKS = 20L * 3L;

    /**
     * Maps a player UUID to the serverTick at which their PvP mode ends. It is kept in step with
     * pvpBars, and tickPvpBars drops the entries from both maps together.
     */
    private final Map<UUID, Long> pvpExpiryTicks = new HashMap<>();
    /**
     * One boss bar per player in PvP mode. startPvp creates it on first use and reuses it on later
     * hits.
     */
    private final Map<UUID, ServerBossEvent> pvpBars = new HashMap<>();
    /**
     * Maps a clan id to the serverTick at which its "war declared against you" alert ends.
     * pruneAlerts drops an entry once that tick is reached, and buildState reports 0 when there is
     * no entry.
     */
    private final Map<UUID, Long> clanWarAlerts = new HashMap<>();
    /**
     * Maps a casualty's UUID to the clanmate they are made to spectate. Having an entry also marks
     * the player as held by this class: the second loop of enforceWarSpectators resets any entry
     * whose owner is no longer a casualty of their clan's war.
     */
    private final Map<UUID, UUID> forcedSpectateTargets = new HashMap<>();
    /**
     * Maps a healer's UUID to the corpse revive they have in progress, so each healer has at most
     * one at a time.
     */
    private final Map<UUID, PendingRevive> pendingRevives = new HashMap<>();
    /**
     * Counts the END-phase ticks seen by onServerTick, starting from zero. Every tick-based
     * deadline here is compared against it: PvP expiry, alerts, revives and sudden death.
     */
    private long serverTick;

    private ClanService() {
    }

    public static ClanService get() {
        return INSTANCE;
    }

    /**
     * Reads the other payload keys according to the action. Any change a handler makes before it
     * throws stays in place, but the steps after the throw, including the final sync, do not run.
     * An unknown action only answers the sender with message.fcmclans.unknown_action.
     */
    public void handleAction(ServerPlayer player, CompoundTag payload) {
        String action = payload.m_128461_("action");
        try {
            switch (action) {
                case "request_state" -> ClanNetwork.syncState(player);
                case "create_clan" -> createClan(player, payload);
                case "apply_to_clan" -> applyToClan(player, payload.m_128342_("clan_id"));
                case "accept_applicant" -> acceptApplicant(player, payload.m_128342_("player_id"));
                case "reject_applicant" -> rejectApplicant(player, payload.m_128342_("player_id"));
                case "save_clan_profile" -> saveClanProfile(player, payload);
                case "toggle_setting" -> toggleSetting(player, payload.m_128461_("key"), payload.m_128471_("value"));
                case "kick_member" -> kickMember(player, payload.m_128342_("player_id"));
                case "transfer_owner" -> transferOwner(player, payload.m_128342_("player_id"));
                case "leave_clan" -> leaveClan(player);
                case "delete_clan" -> deleteClan(player);
                case "declare_war" -> declareWar(player, payload.m_128342_("clan_id"));
                case "offer_pact" -> offerDiplomacy(player, payload.m_128342_("clan_id"), DiplomacyOffer.Type.PACT);
                case "offer_peace" -> offerDiplomacy(player, payload.m_128342_("clan_id"), DiplomacyOffer.Type.PEACE);
                case "respond_offer" -> respondOffer(player, payload.m_128342_("offer_id"), payload.m_128471_("accept"));
                case "revive_member" -> reviveMemberWithMedkit(player, payload.m_128342_("player_id"));
                case "start_revive" -> startRevive(player, payload.m_128342_("corpse_id"));
                case "cancel_revive" -> cancelRevive(player, false);
                default -> player.m_5661_(Component.m_237110_("message.fcmclans.unknown_action", action), false);
            }
        } catch (LocalizedException exception) {
            player.m_5661_(exception.message().m_6881_().m_130940_(ChatFormatting.RED), false);
        } catch (IllegalStateException exception) {
            player.m_5661_(Component.m_237113_(exception.getMessage()).m_130940_(ChatFormatting.RED), false);
        }
    }

    /**
     * Builds the NBT snapshot for one player: their own clan, every clan, incoming offers, the
     * active war, and PvP and revive timers. Expired pacts are pruned first, so the pact lists
     * written below match what the war checks see. Keys for the current clan, offers and the war
     * are written only when the player is in a clan; revive_until is written only while a revive
     * is pending.
     */
    public CompoundTag buildState(ServerPlayer player) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        // The name is refreshed on every call so that member and applicant lists can resolve it
        // through getKnownName.
        data.rememberName(player.m_20148_(), player.m_36316_().getName());
        pruneExpiredPacts(data);
        CompoundTag root = new CompoundTag();
        root.m_128362_("player_id", player.m_20148_());
        root.m_128356_("server_time", serverTick);
        Clan currentClan = data.getClanForPlayer(player.m_20148_());
        if (currentClan != null) {
            root.m_128362_("current_clan_id", currentClan.id());
            root.m_128379_("current_clan_owner", currentClan.owner().equals(player.m_20148_()));
            root.m_128365_("current_clan", clanToTag(data, currentClan, true));
            root.m_128356_("war_alert_until", clanWarAlerts.getOrDefault(currentClan.id(), 0L));
        }
        List<Clan> clans = new ArrayList<>(data.clans());
        // Sorting by name without regard to case keeps the list order stable between snapshots;
        // for example "alpha" comes before "Beta".
        clans.sort(Comparator.comparing(Clan::name, String.CASE_INSENSITIVE_ORDER));
        ListTag clansTag = new ListTag();
        for (Clan clan : clans) {
            // Applicants are included only in the entry for the player's own clan. Other clans'
            // entries leave them out.
            clansTag.add(clanToTag(data, clan, currentClan != null && currentClan.id().equals(clan.id())));
        }
        root.m_128365_("clans", clansTag);
        if (currentClan != null) {
            ListTag offersTag = new ListTag();
            // Only offers addressed to the player's clan are listed here. Offers the clan has sent
            // do not appear.
            for (DiplomacyOffer offer : data.offers()) {
                if (offer.toClanId().equals(currentClan.id())) {
                    CompoundTag offerTag = new CompoundTag();
                    offerTag.m_128362_("id", offer.id());
                    offerTag.m_128359_("type", offer.type().name());
                    Clan fromClan = data.getClan(offer.fromClanId());
                    // If the sending clan no longer exists, from_name is empty but from_clan_id is
                    // still sent.
                    offerTag.m_128359_("from_name", fromClan == null ? "" : fromClan.name());
                    offerTag.m_128362_("from_clan_id", offer.fromClanId());
                    offersTag.add(offerTag);
                }
            }
            root.m_128365_("offers", offersTag);
            // findWarForClan yields a single war. The enemy list goes through requireClan, which
            // throws a LocalizedException if the enemy clan is missing.
            ClanWar war = data.findWarForClan(currentClan.id());
            if (war != null) {
                root.m_128365_("active_war", warToTag(data, war, currentClan.id(), player.f_8924_));
                root.m_128365_("enemy_war_members", warMembersToTag(data, requireClan(data, war.enemyOf(currentClan.id())), war));
                root.m_128365_("our_war_members", warMembersToTag(data, currentClan, war));
                root.m_128365_("fallen_war_members", fallenMembersToTag(data, currentClan, war));
            }
        }
        // pvp_expiry and revive_until are serverTick values, so a client can compare them with
        // server_time written above. A pvp_expiry of 0 means the player has no PvP timer.
        root.m_128356_("pvp_expiry", pvpExpiryTicks.getOrDefault(player.m_20148_(), 0L));
        PendingRevive revive = pendingRevives.get(player.m_20148_());
        if (revive != null) {
            root.m_128356_("revive_until", revive.completeAt);
        }
        return root;
    }

    /**
     * Returns false and changes nothing unless both players share a clan, that clan has a war, and
     * the fallen player is one of its casualties. Removing the casualty is itself the check, so a
     * second call for the same player returns false. On success the fallen player is moved to the
     * healer's position in GameType.SURVIVAL and everyone is synced.
     */
    public boolean reviveCasualty(ServerPlayer healer, ServerPlayer fallen) {
        ClanSavedData data = ClanSavedData.get(healer.f_8924_);
        Clan healerClan = data.getClanForPlayer(healer.m_20148_());
        Clan fallenClan = data.getClanForPlayer(fallen.m_20148_());
        if (healerClan == null || fallenClan == null || !healerClan.id().equals(fallenClan.id())) {
            return false;
        }
        ClanWar war = data.findWarForClan(healerClan.id());
        if (war == null || !war.casualties().remove(fallen.m_20148_())) {
            return false;
        }
        // The casualty was removed above and the spectate entry is removed here, both before the
        // move. If the entry stayed, enforceWarSpectators would treat it as stale and send the
        // player to their respawn point through resetWarPlayer.
        releaseSpectator(fallen);
        fallen.m_143403_(GameType.SURVIVAL);
        // A move within the same level and a move across levels use different calls; only the
        // cross-level call also takes the healer's two rotation values.
        if (fallen.m_284548_() == healer.m_284548_()) {
            fallen.m_6021_(healer.m_20185_(), healer.m_20186_(), healer.m_20189_());
        } else {
            fallen.m_264318_(healer.m_284548_(), healer.m_20185_(), healer.m_20186_(), healer.m_20189_(), Set.of(), healer.m_146908_(), healer.m_146909_());
        }
        // Health becomes 8 or the fallen player's m_21233_ value, whichever is lower. For example,
        // with 20 it is 8, and with 6 it is 6.
        fallen.m_21153_(Math.min(8.0F, fallen.m_21233_()));
        fallen.f_19802_ = 40;
        data.m_77762_();
        syncAll(healer.f_8924_);
        return true;
    }

    /**
     * The medkit is taken before the target is checked. If the target is offline or reviveCasualty
     * refuses, one medkit is given back, unless the ability flag that lets consumeMedkit skip
     * taking one is set. The healer is then told the target is invalid.
     */
    private void reviveMemberWithMedkit(ServerPlayer healer, UUID targetId) {
        if (!consumeMedkit(healer)) {
            fail("message.fcmclans.medkit.required");
        }
        ServerPlayer fallen = healer.f_8924_.m_6846_().m_11259_(targetId);
        if (fallen == null || !reviveCasualty(healer, fallen)) {
            if (!healer.m_150110_().f_35937_) {
                healer.m_150109_().m_36054_(ModItems.MEDKIT.get().m_7968_());
            }
            fail("message.fcmclans.medkit.invalid_target");
        }
    }

    /**
     * Creates a clan with a new random id and the sender as owner, only if the sender belongs to
     * no clan. The name must be 3 to 24 characters after trimming, the description is cut to 80
     * characters, and the colour int is used as sent.
     */
    private void createClan(ServerPlayer player, CompoundTag payload) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        if (data.hasClan(player.m_20148_())) {
            fail("message.fcmclans.clan.already_member");
        }
        Clan clan = new Clan(
                UUID.randomUUID(),
                player.m_20148_(),
                sanitize(payload.m_128461_("name"), 3, 24, "message.fcmclans.validation.name_length"),
                trimTo(payload.m_128461_("description"), 80),
                sanitizeTag(payload.m_128461_("tag")),
                sanitizeIcon(payload.m_128461_("icon")),
                payload.m_128451_("color")
        );
        data.putClan(clan);
        // Member suffixes are refreshed for the new clan before every client is synced.
        applyClanSuffixes(player.f_8924_, clan);
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. The fields go through the same checks as in createClan. The name is checked as
     * the argument of the first setter, so a name that is too short throws before any field
     * changes.
     */
    private void saveClanProfile(ServerPlayer player, CompoundTag payload) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        clan.setName(sanitize(payload.m_128461_("name"), 3, 24, "message.fcmclans.validation.name_length"));
        clan.setDescription(trimTo(payload.m_128461_("description"), 80));
        clan.setTagFormat(sanitizeTag(payload.m_128461_("tag")));
        clan.setIconItem(sanitizeIcon(payload.m_128461_("icon")));
        clan.setColor(payload.m_128451_("color"));
        data.m_77762_();
        applyClanSuffixes(player.f_8924_, clan);
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. friendly_fire is later read by onLivingHurt; show_tags also refreshes member
     * suffixes at once. Any other key changes nothing but still goes through the save and sync
     * steps.
     */
    private void toggleSetting(ServerPlayer player, String key, boolean value) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        if ("friendly_fire".equals(key)) {
            clan.setFriendlyFire(value);
        } else if ("show_tags".equals(key)) {
            clan.setShowTags(value);
            applyClanSuffixes(player.f_8924_, clan);
        }
        data.m_77762_();
        syncAll(player.f_8924_);
    }

    /**
     * Any player who is in no clan may apply to any existing clan. The clan's owner is told only
     * if they are online. Nothing here stops a player from applying to several clans.
     */
    private void applyToClan(ServerPlayer player, UUID clanId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        if (data.hasClan(player.m_20148_())) {
            fail("message.fcmclans.apply.blocked_in_clan");
        }
        Clan clan = requireClan(data, clanId);
        clan.applicants().add(player.m_20148_());
        data.rememberName(player.m_20148_(), player.m_36316_().getName());
        data.m_77762_();
        notifyOwner(player.f_8924_, clan, Component.m_237110_(
                "message.fcmclans.apply.notified_owner",
                player.m_36316_().getName()
        ).m_130940_(ChatFormatting.AQUA));
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. The result of removing the applicant is the check that they applied. That
     * removal happens before the other-clan check, so if that check fails the application is gone
     * and no member is added.
     */
    private void acceptApplicant(ServerPlayer player, UUID applicantId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        if (!clan.applicants().remove(applicantId)) {
            fail("message.fcmclans.applicant.missing");
        }
        if (data.hasClan(applicantId)) {
            fail("message.fcmclans.applicant.already_in_clan");
        }
        clan.members().add(applicantId);
        // Each change to a member set in this class (accept, kick, a non-owner leaving) is
        // followed by rebuildPlayerLookup.
        data.rebuildPlayerLookup();
        data.m_77762_();
        applyClanSuffixes(player.f_8924_, clan);
        ServerPlayer applicant = player.f_8924_.m_6846_().m_11259_(applicantId);
        if (applicant != null) {
            applicant.m_5661_(Component.m_237110_("message.fcmclans.applicant.accepted", clan.name())
                    .m_130940_(ChatFormatting.GREEN), false);
        }
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. Removing an id that is not on the list is not an error; the save and sync still
     * run.
     */
    private void rejectApplicant(ServerPlayer player, UUID applicantId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        clan.applicants().remove(applicantId);
        data.m_77762_();
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. The owner cannot be kicked, and the result of removing the target from members
     * is the membership check. The suffix is cleared through both LuckPermsBridge overloads: the
     * player overload only when the target is online, the server-and-UUID overload in every case.
     */
    private void kickMember(ServerPlayer player, UUID targetId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        if (clan.owner().equals(targetId)) {
            fail("message.fcmclans.member.owner_cannot_be_kicked");
        }
        if (!clan.members().remove(targetId)) {
            fail("message.fcmclans.member.not_in_clan");
        }
        data.rebuildPlayerLookup();
        data.m_77762_();
        ServerPlayer target = player.f_8924_.m_6846_().m_11259_(targetId);
        if (target != null) {
            LuckPermsBridge.clearSuffix(target, clan);
            target.m_5661_(Component.m_237110_("message.fcmclans.member.kicked", clan.name())
                    .m_130940_(ChatFormatting.RED), false);
        }
        LuckPermsBridge.clearSuffix(player.f_8924_, targetId, clan);
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. The target must already be a member. Naming the current owner is allowed and
     * sets the same owner again. Suffixes are not changed.
     */
    private void transferOwner(ServerPlayer player, UUID targetId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        if (!clan.members().contains(targetId)) {
            fail("message.fcmclans.member.not_in_clan");
        }
        clan.setOwner(targetId);
        data.m_77762_();
        syncAll(player.f_8924_);
    }

    /**
     * An owner may leave only as the last member. That ends the clan's wars and removes the clan,
     * so ownership has to be transferred before an owner can leave a larger clan. Any other member
     * simply drops out, and the leaver's suffix is cleared in both cases.
     */
    private void leaveClan(ServerPlayer player) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requirePlayerClan(data, player);
        if (clan.owner().equals(player.m_20148_())) {
            if (clan.members().size() > 1) {
                fail("message.fcmclans.clan.transfer_before_leave");
            }
            endWars(player.f_8924_, data, clan);
            data.removeClan(clan.id());
        } else {
            clan.members().remove(player.m_20148_());
            data.rebuildPlayerLookup();
            data.m_77762_();
        }
        LuckPermsBridge.clearSuffix(player, clan);
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. Every member is told and loses the suffix. Wars are ended while the clan still
     * exists, because endWars looks up both clans and endWar uses their names for the broadcast.
     * The clan's pending war alert is then dropped.
     */
    private void deleteClan(ServerPlayer player) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = requireOwnedClan(data, player);
        for (UUID memberId : clan.members()) {
            ServerPlayer online = player.f_8924_.m_6846_().m_11259_(memberId);
            if (online != null) {
                LuckPermsBridge.clearSuffix(online, clan);
                online.m_5661_(Component.m_237115_("message.fcmclans.clan.deleted").m_130940_(ChatFormatting.RED), false);
            }
            LuckPermsBridge.clearSuffix(player.f_8924_, memberId, clan);
        }
        endWars(player.f_8924_, data, clan);
        data.removeClan(clan.id());
        clanWarAlerts.remove(clan.id());
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. Declaring war on your own clan, on a clan already at war with yours, or on a
     * clan under an unexpired pact fails. Pacts are pruned first, so a pact that has just run out
     * does not block. The pact failure message carries the time left from formatRemainingPact.
     */
    private void declareWar(ServerPlayer player, UUID targetClanId) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        pruneExpiredPacts(data);
        Clan sourceClan = requireOwnedClan(data, player);
        Clan targetClan = requireClan(data, targetClanId);
        if (sourceClan.id().equals(targetClan.id())) {
            fail("message.fcmclans.war.self");
        }
        if (data.findWar(sourceClan.id(), targetClan.id()) != null) {
            fail("message.fcmclans.war.already_active");
        }
        if (hasActivePact(sourceClan, targetClan.id())) {
            fail("message.fcmclans.pact.still_active",
                    formatRemainingPact(sourceClan, targetClan.id()));
        }
        // The war records the current serverTick as its start. Only the target clan gets the
        // 3-second alert; both clans' online members get a message.
        data.addWar(new ClanWar(UUID.randomUUID(), sourceClan.id(), targetClan.id(), serverTick));
        clanWarAlerts.put(targetClan.id(), serverTick + WAR_ALERT_TICKS);
        broadcastToClan(player.f_8924_, sourceClan, Component.m_237110_("message.fcmclans.war.declared_by_you", targetClan.name())
                .m_130940_(ChatFormatting.RED));
        broadcastToClan(player.f_8924_, targetClan, Component.m_237110_("message.fcmclans.war.declared_against_you", sourceClan.name())
                .m_130940_(ChatFormatting.DARK_RED));
        syncAll(player.f_8924_);
    }

    /**
     * Owner only. A pact can be offered only when the clans are not at war and have no active
     * pact; peace can be offered only while they are at war. The loop stops a duplicate of the
     * same type to the same clan, so a second pact offer fails while the first is still pending.
     */
    private void offerDiplomacy(ServerPlayer player, UUID targetClanId, DiplomacyOffer.Type type) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        pruneExpiredPacts(data);
        Clan sourceClan = requireOwnedClan(data, player);
        Clan targetClan = requireClan(data, targetClanId);
        if (sourceClan.id().equals(targetClan.id())) {
            fail("message.fcmclans.offer.self");
        }
        if (type == DiplomacyOffer.Type.PACT && data.findWar(sourceClan.id(), targetClan.id()) != null) {
            fail("message.fcmclans.offer.pact_during_war");
        }
        if (type == DiplomacyOffer.Type.PEACE && data.findWar(sourceClan.id(), targetClan.id()) == null) {
            fail("message.fcmclans.offer.peace_without_war");
        }
        if (type == DiplomacyOffer.Type.PACT && hasActivePact(sourceClan, targetClan.id())) {
            fail("message.fcmclans.pact.already_active",
                    formatRemainingPact(sourceClan, targetClan.id()));
        }
        for (DiplomacyOffer offer : data.offers()) {
            if (offer.fromClanId().equals(sourceClan.id())
                    && offer.toClanId().equals(targetClan.id())
                    && offer.type() == type) {
                fail("message.fcmclans.offer.already_sent");
            }
        }
        data.addOffer(new DiplomacyOffer(UUID.randomUUID(), sourceClan.id(), targetClan.id(), type, serverTick));
        notifyOwner(player.f_8924_, targetClan, Component.m_237110_(
                type == DiplomacyOffer.Type.PACT ? "message.fcmclans.offer.pact_received" : "message.fcmclans.offer.peace_received",
                sourceClan.name()
        ).m_130940_(ChatFormatting.GOLD));
        syncAll(player.f_8924_);
    }

    /**
     * Only the owner of the receiving clan may answer. Accepting a pact writes the same expiry,
     * now plus two days, into both clans' pact maps, so hasActivePact works from either side.
     * Accepting peace ends the war if it still exists. In every case the offer is removed and the
     * sending clan is told the result.
     */
    private void respondOffer(ServerPlayer player, UUID offerId, boolean accept) {
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        pruneExpiredPacts(data);
        Clan targetClan = requireOwnedClan(data, player);
        DiplomacyOffer offer = data.getOffer(offerId);
        if (offer == null || !offer.toClanId().equals(targetClan.id())) {
            fail("message.fcmclans.offer.missing");
        }
        Clan sourceClan = requireClan(data, offer.fromClanId());
        if (accept) {
            if (offer.type() == DiplomacyOffer.Type.PACT) {
                long expiresAt = System.currentTimeMillis() + PACT_DURATION_MILLIS;
                sourceClan.pacts().put(targetClan.id(), expiresAt);
                targetClan.pacts().put(sourceClan.id(), expiresAt);
            } else {
                ClanWar war = data.findWar(sourceClan.id(), targetClan.id());
                if (war != null) {
                    endWar(player.f_8924_, data, war, sourceClan, targetClan);
                }
            }
        }
        data.removeOffer(offerId);
        data.m_77762_();
        broadcastToClan(player.f_8924_, sourceClan, Component.m_237115_(
                accept ? "message.fcmclans.offer.accepted" : "message.fcmclans.offer.rejected"
        ).m_130940_(accept ? ChatFormatting.GREEN : ChatFormatting.RED));
        syncAll(player.f_8924_);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        data.rememberName(player.m_20148_(), player.m_36316_().getName());
        Clan clan = data.getClanForPlayer(player.m_20148_());
        if (clan != null) {
            if (clan.showTags()) {
                LuckPermsBridge.applySuffix(player, clan);
            } else {
                LuckPermsBridge.clearSuffix(player, clan);
            }
            if (clan.owner().equals(player.m_20148_())) {
                for (DiplomacyOffer offer : data.offers()) {
                    if (offer.toClanId().equals(clan.id())) {
                        Clan sourceClan = data.getClan(offer.fromClanId());
                        if (sourceClan != null) {
                            player.m_5661_(Component.m_237110_("message.fcmclans.offer.pending", sourceClan.name())
                                    .m_130940_(ChatFormatting.GOLD), false);
                        }
                    }
                }
            }
            ClanWar war = data.findWarForClan(clan.id());
            if (war != null && war.casualties().contains(player.m_20148_())) {
                forceSpectatorState(player, clan, war);
            }
        }
        ClanNetwork.syncState(player);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = data.getClanForPlayer(player.m_20148_());
        if (clan == null) {
            return;
        }
        ClanWar war = data.findWarForClan(clan.id());
        if (war != null && war.casualties().contains(player.m_20148_())) {
            forceSpectatorState(player, clan, war);
            ClanNetwork.syncState(player);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(player.f_8924_);
        Clan clan = data.getClanForPlayer(player.m_20148_());
        if (clan == null) {
            return;
        }
        ClanWar war = data.findWarForClan(clan.id());
        if (war == null) {
            return;
        }
        war.casualties().add(player.m_20148_());
        data.m_77762_();
        updateWarState(player.f_8924_, war);
        syncAll(player.f_8924_);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity sourceEntity = event.getSource().m_7639_();
        if (!(target instanceof ServerPlayer targetPlayer) || !(sourceEntity instanceof ServerPlayer attacker)) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(attacker.f_8924_);
        Clan attackerClan = data.getClanForPlayer(attacker.m_20148_());
        Clan targetClan = data.getClanForPlayer(targetPlayer.m_20148_());
        if (attackerClan != null && targetClan != null) {
            if (attackerClan.id().equals(targetClan.id()) && !attackerClan.friendlyFire()) {
                event.setCanceled(true);
                return;
            }
        }
        startPvp(attacker);
        startPvp(targetPlayer);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) {
            return;
        }
        serverTick++;
        pruneAlerts();
        tickPvpBars(event.getServer());
        tickPendingRevives(event.getServer());
        enforceWarSpectators(event.getServer());
        if (serverTick % 20L != 0L) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(event.getServer());
        boolean changed = pruneExpiredPacts(data);
        List<UUID> warsToEnd = new ArrayList<>();
        // Iterate over a copy: ending a war removes it from the map.
        for (ClanWar war : new ArrayList<>(data.wars())) {
            // A positive suddenDeathEndsAt means sudden death has started. Once that tick is
            // reached, the war is ended below no matter who is still alive.
            if (war.suddenDeathEndsAt() > 0L && serverTick >= war.suddenDeathEndsAt()) {
                warsToEnd.add(war.id());
                changed = true;
            } else {
                changed |= updateWarState(event.getServer(), war);
            }
        }
        for (UUID warId : warsToEnd) {
            // Each war is looked up again by id and skipped if it is gone, so only wars still
            // stored reach endWar.
            ClanWar war = data.wars().stream().filter(candidate -> candidate.id().equals(warId)).findFirst().orElse(null);
            if (war == null) {
                continue;
            }
            Clan clanA = data.getClan(war.clanA());
            Clan clanB = data.getClan(war.clanB());
            // A war with a missing clan is removed without the casualty resets and broadcasts that
            // endWar does.
            if (clanA == null || clanB == null) {
                data.removeWar(warId);
                continue;
            }
            endWar(event.getServer(), data, war, clanA, clanB);
        }
        if (changed || !warsToEnd.isEmpty()) {
            syncAll(event.getServer());
        }
    }

    /**
     * An alert set at tick 100 ends at 160 and is removed on tick 160 itself, since the test is
     * less-than-or-equal.
     */
    private void pruneAlerts() {
        clanWarAlerts.entrySet().removeIf(entry -> entry.getValue() <= serverTick);
    }

    /**
     * Ids are collected and removed after the loop, because the loop walks the live map. An entry
     * whose player is offline or has no bar is dropped without further calls. Progress is
     * remaining/200 clamped to 0 to 1, and the label shows whole seconds; for example, 150
     * remaining ticks gives 0.75 and a label of 7.
     */
    private void tickPvpBars(MinecraftServer server) {
        List<UUID> expired = new ArrayList<>();
        for (Map.Entry<UUID, Long> entry : pvpExpiryTicks.entrySet()) {
            UUID playerId = entry.getKey();
            long expiry = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            ServerBossEvent bossBar = pvpBars.get(playerId);
            if (player == null || bossBar == null) {
                expired.add(playerId);
                continue;
            }
            long remaining = expiry - serverTick;
            if (remaining <= 0L) {
                bossBar.m_6539_(player);
                ClanNetwork.syncState(player);
                expired.add(playerId);
            } else {
                bossBar.m_142711_(Mth.m_14036_(remaining / (float) PVP_TICKS, 0.0F, 1.0F));
                bossBar.m_6456_(Component.m_237110_("overlay.fcmclans.pvp_mode", remaining / 20L));
            }
        }
        for (UUID playerId : expired) {
            pvpExpiryTicks.remove(playerId);
            pvpBars.remove(playerId);
        }
    }

    /**
     * The corpse is searched for only in the healer's current dimension. Asking again for the same
     * corpse returns early, so its 3-second timer is not restarted. A different corpse replaces
     * the pending revive with a new one.
     */
    private void startRevive(ServerPlayer player, UUID corpseId) {
        Entity entity = findEntity(player.f_8924_, player.m_9236_().m_46472_(), corpseId);
        ReviveContext context = validateCorpseRevive(player.f_8924_, player, entity);
        if (context == null) {
            fail("message.fcmclans.revive.invalid_start");
        }
        PendingRevive current = pendingRevives.get(player.m_20148_());
        if (current != null && current.corpseId.equals(corpseId)) {
            return;
        }
        pendingRevives.put(player.m_20148_(), new PendingRevive(corpseId, serverTick + REVIVE_TICKS));
        ClanNetwork.syncState(player);
    }

    /**
     * With silent set, the sync is skipped. Nothing happens when no revive is pending;
     * handleAction always passes false.
     */
    private void cancelRevive(ServerPlayer player, boolean silent) {
        if (pendingRevives.remove(player.m_20148_()) != null && !silent) {
            ClanNetwork.syncState(player);
        }
    }

    /**
     * Every pending revive is checked again on every tick. It is cancelled if the healer is
     * offline, the corpse no longer passes validateCorpseRevive, or healer.m_6144_() is false.
     * Once serverTick reaches completeAt it is finished, or cancelled if finishCorpseRevive fails.
     * Only cancelled healers get a sync here, because a finished revive has already called
     * syncAll.
     */
    private void tickPendingRevives(MinecraftServer server) {
        List<UUID> toCancel = new ArrayList<>();
        List<UUID> toFinish = new ArrayList<>();
        // Iterate over a copy: finishing a revive removes its entry from the map.
        for (Map.Entry<UUID, PendingRevive> entry : new ArrayList<>(pendingRevives.entrySet())) {
            UUID healerId = entry.getKey();
            PendingRevive revive = entry.getValue();
            ServerPlayer healer = server.m_6846_().m_11259_(healerId);
            if (healer == null) {
                toCancel.add(healerId);
                continue;
            }
            Entity corpse = findEntity(server, healer.m_9236_().m_46472_(), revive.corpseId);
            ReviveContext context = validateCorpseRevive(server, healer, corpse);
            if (context == null || !healer.m_6144_()) {
                toCancel.add(healerId);
                continue;
            }
            if (serverTick >= revive.completeAt) {
                if (finishCorpseRevive(server, healer, context)) {
                    toFinish.add(healerId);
                } else {
                    toCancel.add(healerId);
                }
            }
        }
        for (UUID playerId : toCancel) {
            pendingRevives.remove(playerId);
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player != null) {
                ClanNetwork.syncState(player);
            }
        }
        for (UUID playerId : toFinish) {
            pendingRevives.remove(playerId);
        }
    }

    /**
     * Returns null at the first failed rule. The entity must be a corpse to CorpseBridge and
     * within m_20280_ 16.0 of the healer. The healer must pass the m_5833_ and m_6084_ checks. The
     * corpse owner must be known, in the healer's clan, a casualty of that clan's war, and online.
     * Because startRevive and each tick call this again, finishCorpseRevive always gets a context
     * built from current state.
     */
    private ReviveContext validateCorpseRevive(MinecraftServer server, ServerPlayer healer, Entity entity) {
        if (!CorpseBridge.isCorpse(entity)) {
            return null;
        }
        if (entity.m_20280_(healer) > 16.0D) {
            return null;
        }
        if (healer.m_5833_() || !healer.m_6084_()) {
            return null;
        }
        UUID corpseOwner = CorpseBridge.getCorpseOwner(entity);
        if (corpseOwner == null) {
            return null;
        }
        ClanSavedData data = ClanSavedData.get(server);
        Clan healerClan = data.getClanForPlayer(healer.m_20148_());
        Clan fallenClan = data.getClanForPlayer(corpseOwner);
        if (healerClan == null || fallenClan == null || !healerClan.id().equals(fallenClan.id())) {
            return null;
        }
        ClanWar war = data.findWarForClan(healerClan.id());
        if (war == null || !war.casualties().contains(corpseOwner)) {
            return null;
        }
        ServerPlayer fallen = server.m_6846_().m_11259_(corpseOwner);
        if (fallen == null) {
            return null;
        }
        // The corpse's own level is stored so that the fallen player can be moved there even from
        // another dimension.
        return new ReviveContext((ServerLevel) entity.m_9236_(), entity, fallen, war);
    }

    /**
     * Restoring the inventory comes first. If CorpseBridge refuses, nothing else changes and the
     * caller cancels the revive. Otherwise the pending entry, spectate entry and casualty are all
     * cleared before the move; without that, enforceWarSpectators would reset the player to their
     * respawn point.
     */
    private boolean finishCorpseRevive(MinecraftServer server, ServerPlayer healer, ReviveContext context) {
        ClanSavedData data = ClanSavedData.get(server);
        ServerPlayer fallen = context.fallen;
        if (!CorpseBridge.restoreInventory(fallen, context.corpse)) {
            return false;
        }
        pendingRevives.remove(healer.m_20148_());
        releaseSpectator(fallen);
        context.war.casualties().remove(fallen.m_20148_());
        data.m_77762_();
        ServerLevel corpseLevel = context.level;
        double x = context.corpse.m_20185_();
        double y = context.corpse.m_20186_();
        double z = context.corpse.m_20189_();
        fallen.m_143403_(GameType.SURVIVAL);
        if (fallen.m_284548_() == corpseLevel) {
            fallen.m_6021_(x, y, z);
        } else {
            fallen.m_264318_(corpseLevel, x, y, z, Set.of(), context.corpse.m_146908_(), context.corpse.m_146909_());
        }
        fallen.m_21153_(Math.min(8.0F, fallen.m_21233_()));
        fallen.f_19802_ = 40;
        // The corpse entity is handled only after its position and rotation have been read above.
        context.corpse.m_146870_();
        healer.m_5661_(Component.m_237115_("message.fcmclans.revive.success_healer"), true);
        fallen.m_5661_(Component.m_237115_("message.fcmclans.revive.success_fallen"), false);
        syncAll(server);
        return true;
    }

    /**
     * Runs every tick. The first loop keeps each online casualty of each war in spectator mode on
     * a clanmate. The second loop finds players still in forcedSpectateTargets who are no longer a
     * casualty of their clan's war, for example because the war is gone or they have left the
     * clan. It resets them if they are online and forgets them in any case.
     */
    private void enforceWarSpectators(MinecraftServer server) {
        ClanSavedData data = ClanSavedData.get(server);
        List<UUID> stale = new ArrayList<>();
        for (ClanWar war : data.wars()) {
            Clan clanA = data.getClan(war.clanA());
            Clan clanB = data.getClan(war.clanB());
            if (clanA != null) {
                enforceWarSpectators(server, data, war, clanA);
            }
            if (clanB != null) {
                enforceWarSpectators(server, data, war, clanB);
            }
        }
        // Iterate over a copy: releasing a spectator removes its entry from the map.
        for (Map.Entry<UUID, UUID> entry : new ArrayList<>(forcedSpectateTargets.entrySet())) {
            UUID fallenId = entry.getKey();
            Clan clan = data.getClanForPlayer(fallenId);
            ClanWar war = clan == null ? null : data.findWarForClan(clan.id());
            if (war == null || !war.casualties().contains(fallenId)) {
                ServerPlayer player = server.m_6846_().m_11259_(fallenId);
                if (player != null) {
                    resetWarPlayer(player);
                }
                stale.add(fallenId);
            }
        }
        for (UUID playerId : stale) {
            forcedSpectateTargets.remove(playerId);
        }
    }

    /**
     * Handles only the casualties who belong to this clan, so each war's single casualty set is
     * split between its two sides. The game mode is set only when it is not already SPECTATOR. The
     * target is resolved again every tick; with no valid target the entry is removed and the
     * player keeps the spectator game mode with no target.
     */
    private void enforceWarSpectators(MinecraftServer server, ClanSavedData data, ClanWar war, Clan clan) {
        for (UUID casualtyId : war.casualties()) {
            if (!clan.members().contains(casualtyId)) {
                continue;
            }
            ServerPlayer casualty = server.m_6846_().m_11259_(casualtyId);
            if (casualty == null) {
                continue;
            }
            if (casualty.f_8941_.m_9290_() != GameType.SPECTATOR) {
                casualty.m_143403_(GameType.SPECTATOR);
            }
            ServerPlayer target = resolveSpectateTarget(server, data, war, clan, casualtyId);
            if (target == null) {
                forcedSpectateTargets.remove(casualtyId);
                continue;
            }
            forcedSpectateTargets.put(casualtyId, target.m_20148_());
            casualty.m_9213_(target);
        }
    }

    /**
     * Keeps the current target while it is still valid, so the view does not jump every tick.
     * Otherwise picks uniformly at random among valid clanmates, and returns null when there are
     * none, for instance when every other member is offline or a casualty.
     */
    private ServerPlayer resolveSpectateTarget(MinecraftServer server, ClanSavedData data, ClanWar war, Clan clan, UUID casualtyId) {
        UUID currentTargetId = forcedSpectateTargets.get(casualtyId);
        if (currentTargetId != null) {
            ServerPlayer currentTarget = server.m_6846_().m_11259_(currentTargetId);
            if (isValidSpectateTarget(clan, war, casualtyId, currentTarget)) {
                return currentTarget;
            }
        }
        List<ServerPlayer> candidates = new ArrayList<>();
        for (UUID memberId : clan.members()) {
            ServerPlayer online = server.m_6846_().m_11259_(memberId);
            if (isValidSpectateTarget(clan, war, casualtyId, online)) {
                candidates.add(online);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
    }

    /**
     * A target must be online, not the casualty themself, a member of the clan and not a casualty.
     * It must also have m_6084_ true and m_5833_ false.
     */
    private boolean isValidSpectateTarget(Clan clan, ClanWar war, UUID casualtyId, ServerPlayer target) {
        if (target == null || target.m_20148_().equals(casualtyId) || !clan.members().contains(target.m_20148_()) || war.casualties().contains(target.m_20148_())) {
            return false;
        }
        return target.m_6084_() && !target.m_5833_();
    }

    /**
     * The old entry is removed before resolving, so a new random clanmate is chosen instead of the
     * last stored target. If no target is found, no entry is left.
     */
    private void forceSpectatorState(ServerPlayer player, Clan clan, ClanWar war) {
        player.m_143403_(GameType.SPECTATOR);
        forcedSpectateTargets.remove(player.m_20148_());
        player.m_5661_(Component.m_237115_("message.fcmclans.war.spectator_mode"), false);
        ServerPlayer target = resolveSpectateTarget(player.f_8924_, ClanSavedData.get(player.f_8924_), war, clan, player.m_20148_());
        if (target != null) {
            forcedSpectateTargets.put(player.m_20148_(), target.m_20148_());
            player.m_9213_(target);
        }
    }

    /**
     * Passes the player itself to m_9213_ and drops the entry, so the stale loop in
     * enforceWarSpectators will not reset this player afterwards.
     */
    private void releaseSpectator(ServerPlayer player) {
        forcedSpectateTargets.remove(player.m_20148_());
        player.m_9213_(player);
    }

    /**
     * Each hit moves the expiry to serverTick plus 200, so ongoing fighting keeps PvP mode active.
     * The bar is built once per player with a label of 10 (200/20); after that, tickPvpBars sets
     * the label and progress.
     */
    private void startPvp(ServerPlayer player) {
        long expiry = serverTick + PVP_TICKS;
        pvpExpiryTicks.put(player.m_20148_(), expiry);
        ServerBossEvent bossBar = pvpBars.computeIfAbsent(player.m_20148_(), id -> new ServerBossEvent(
                Component.m_237110_("overlay.fcmclans.pvp_mode", 10),
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS
        ));
        bossBar.m_6543_(player);
        bossBar.m_8321_(true);
        ClanNetwork.syncState(player);
    }

    /**
     * Returns whether anything changed. A war with a missing clan is removed. Sudden death starts
     * once both sides are down to at most one alive member and it has not started yet (a negative
     * value). A side with zero alive ends the war at once; for example, 1 against 1 sets the
     * deadline at serverTick + 1880, while 2 against 0 ends the war now.
     */
    private boolean updateWarState(MinecraftServer server, ClanWar war) {
        ClanSavedData data = ClanSavedData.get(server);
        Clan clanA = data.getClan(war.clanA());
        Clan clanB = data.getClan(war.clanB());
        if (clanA == null || clanB == null) {
            data.removeWar(war.id());
            return true;
        }
        int aliveA = countAlive(server, clanA, war);
        int aliveB = countAlive(server, clanB, war);
        boolean changed = false;
        if (aliveA <= 1 && aliveB <= 1 && war.suddenDeathEndsAt() < 0L) {
            war.setSuddenDeathEndsAt(serverTick + SUDDEN_DEATH_TICKS);
            data.m_77762_();
            changed = true;
        }
        if (aliveA > 0 && aliveB > 0) {
            return changed;
        }
        endWar(server, data, war, clanA, clanB);
        return true;
    }

    /**
     * Counts only members who are online and not casualties. A side whose survivors have all
     * logged out therefore counts as zero, and updateWarState ends the war at its next run.
     */
    private int countAlive(MinecraftServer server, Clan clan, ClanWar war) {
        int alive = 0;
        for (UUID member : clan.members()) {
            if (war.casualties().contains(member)) {
                continue;
            }
            if (server.m_6846_().m_11259_(member) != null) {
                alive++;
            }
        }
        return alive;
    }

    /**
     * Each online casualty is reset to survival at their respawn point. The spectate and
     * pending-revive entries under each casualty id are removed whether the player is online or
     * not. The war is then removed, and both clans get the same message with the names in A, B
     * order.
     */
    private void endWar(MinecraftServer server, ClanSavedData data, ClanWar war, Clan clanA, Clan clanB) {
        for (UUID casualtyId : war.casualties()) {
            ServerPlayer player = server.m_6846_().m_11259_(casualtyId);
            if (player != null) {
                resetWarPlayer(player);
            }
            forcedSpectateTargets.remove(casualtyId);
            pendingRevives.remove(casualtyId);
        }
        data.removeWar(war.id());
        broadcastToClan(server, clanA, Component.m_237110_("message.fcmclans.war.ended", clanA.name(), clanB.name())
                .m_130940_(ChatFormatting.YELLOW));
        broadcastToClan(server, clanB, Component.m_237110_("message.fcmclans.war.ended", clanA.name(), clanB.name())
                .m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * Ends every war involving the clan. The clans are looked up while both still exist, which is
     * why callers remove the clan only afterwards.
     */
    private void endWars(MinecraftServer server, ClanSavedData data, Clan clan) {
        // Iterate over a copy: ending a war removes it from the map.
        for (ClanWar war : new ArrayList<>(data.wars())) {
            if (war.involves(clan.id())) {
                endWar(server, data, war, data.getClan(war.clanA()), data.getClan(war.clanB()));
            }
        }
    }

    /**
     * Releases spectating, sets survival and moves the player to the level from m_8963_ at the
     * position from m_8961_. If either is null, it falls back to the m_129783_ level and its
     * m_220360_ position. The block corner is moved to the block's centre, just above it: (10, 64,
     * -3) becomes (10.5, 64.1, -2.5). Health is set to the m_21233_ value.
     */
    private void resetWarPlayer(ServerPlayer player) {
        releaseSpectator(player);
        player.m_143403_(GameType.SURVIVAL);
        ServerLevel respawnLevel = player.f_8924_.m_129880_(player.m_8963_());
        BlockPos respawnPos = player.m_8961_();
        if (respawnLevel == null || respawnPos == null) {
            respawnLevel = player.f_8924_.m_129783_();
            respawnPos = respawnLevel.m_220360_();
        }
        double x = respawnPos.m_123341_() + 0.5D;
        double y = respawnPos.m_123342_() + 0.1D;
        double z = respawnPos.m_123343_() + 0.5D;
        if (player.m_284548_() == respawnLevel) {
            player.m_6021_(x, y, z);
        } else {
            player.m_264318_(respawnLevel, x, y, z, Set.of(), player.m_8962_(), 0.0F);
        }
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 40;
    }

    /**
     * Lists only the given clan's members who are casualties, with their known names. This is the
     * exact opposite of warMembersToTag.
     */
    private ListTag fallenMembersToTag(ClanSavedData data, Clan clan, ClanWar war) {
        ListTag list = new ListTag();
        for (UUID member : clan.members()) {
            if (!war.casualties().contains(member)) {
                continue;
            }
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("id", member);
            memberTag.m_128359_("name", data.getKnownName(member));
            list.add(memberTag);
        }
        return list;
    }

    /**
     * pacts lists only pacts that have not expired at the moment of the call. member_count always
     * equals the length of the members list.
     */
    private CompoundTag clanToTag(ClanSavedData data, Clan clan, boolean includeApplicants) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", clan.id());
        tag.m_128362_("owner", clan.owner());
        tag.m_128359_("name", clan.name());
        tag.m_128359_("description", clan.description());
        tag.m_128359_("tag_format", clan.tagFormat());
        tag.m_128359_("icon", clan.iconItem());
        tag.m_128405_("color", clan.color());
        tag.m_128379_("friendly_fire", clan.friendlyFire());
        tag.m_128379_("show_tags", clan.showTags());
        tag.m_128405_("member_count", clan.members().size());
        tag.m_128365_("pacts", activePactList(clan));
        ListTag members = new ListTag();
        for (UUID member : clan.members()) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("id", member);
            memberTag.m_128359_("name", data.getKnownName(member));
            members.add(memberTag);
        }
        tag.m_128365_("members", members);
        if (includeApplicants) {
            ListTag applicants = new ListTag();
            for (UUID applicant : clan.applicants()) {
                CompoundTag applicantTag = new CompoundTag();
                applicantTag.m_128362_("id", applicant);
                applicantTag.m_128359_("name", data.getKnownName(applicant));
                applicants.add(applicantTag);
            }
            tag.m_128365_("applicants", applicants);
        }
        return tag;
    }

    /**
     * Describes the war from the given clan's side, with alive counts from countAlive. The enemy
     * keys are left out when enemyOf gives null or the enemy clan no longer exists.
     */
    private CompoundTag warToTag(ClanSavedData data, ClanWar war, UUID perspectiveClanId, MinecraftServer server) {
        CompoundTag tag = new CompoundTag();
        Clan ourClan = data.getClan(perspectiveClanId);
        UUID enemyClanId = war.enemyOf(perspectiveClanId);
        Clan enemyClan = enemyClanId == null ? null : data.getClan(enemyClanId);
        tag.m_128362_("id", war.id());
        tag.m_128356_("sudden_death_ends_at", war.suddenDeathEndsAt());
        if (ourClan != null) {
            tag.m_128359_("our_name", ourClan.name());
            tag.m_128405_("our_alive", countAlive(server, ourClan, war));
        }
        if (enemyClan != null) {
            tag.m_128359_("enemy_name", enemyClan.name());
            tag.m_128405_("enemy_alive", countAlive(server, enemyClan, war));
            tag.m_128362_("enemy_clan_id", enemyClan.id());
        }
        return tag;
    }

    /**
     * Lists the clan's members who are not casualties, whether online or not, so this list can be
     * longer than the alive count that warToTag gets from countAlive.
     */
    private ListTag warMembersToTag(ClanSavedData data, Clan clan, ClanWar war) {
        ListTag list = new ListTag();
        for (UUID member : clan.members()) {
            if (war.casualties().contains(member)) {
                continue;
            }
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("id", member);
            memberTag.m_128359_("name", data.getKnownName(member));
            list.add(memberTag);
        }
        return list;
    }

    /**
     * Returns null when the server has no level for the dimension key; otherwise returns whatever
     * m_8791_ gives for the id.
     */
    private Entity findEntity(MinecraftServer server, ResourceKey<Level> dimension, UUID entityId) {
        ServerLevel level = server.m_129880_(dimension);
        return level == null ? null : level.m_8791_(entityId);
    }

    /**
     * With the ability flag set, nothing is taken and true is returned. Otherwise the first
     * matching stack in f_35974_, then in f_35976_, loses one item; false means neither list held
     * a medkit.
     */
    private boolean consumeMedkit(ServerPlayer player) {
        if (player.m_150110_().f_35937_) {
            return true;
        }
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (player.m_150109_().f_35974_.get(i).m_150930_(ModItems.MEDKIT.get())) {
                player.m_150109_().f_35974_.get(i).m_41774_(1);
                return true;
            }
        }
        for (int i = 0; i < player.m_150109_().f_35976_.size(); i++) {
            if (player.m_150109_().f_35976_.get(i).m_150930_(ModItems.MEDKIT.get())) {
                player.m_150109_().f_35976_.get(i).m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /**
     * For each member, showTags decides between apply and clear. The player overload is used only
     * for online members; the server-and-UUID overload is used for every member.
     */
    private void applyClanSuffixes(MinecraftServer server, Clan clan) {
        for (UUID memberId : clan.members()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) {
                if (clan.showTags()) {
                    LuckPermsBridge.applySuffix(member, clan);
                } else {
                    LuckPermsBridge.clearSuffix(member, clan);
                }
            }
            if (clan.showTags()) {
                LuckPermsBridge.applySuffix(server, memberId, clan);
            } else {
                LuckPermsBridge.clearSuffix(server, memberId, clan);
            }
        }
    }

    private void syncAll(MinecraftServer server) {
        ClanNetwork.syncAll(server);
    }

    /**
     * Fails with clan.none for a player with no clan and owner_only for a member who is not the
     * owner. Because fail() always throws, the clan returned is never null.
     */
    private Clan requireOwnedClan(ClanSavedData data, ServerPlayer player) {
        Clan clan = requirePlayerClan(data, player);
        if (!clan.owner().equals(player.m_20148_())) {
            fail("message.fcmclans.permission.owner_only");
        }
        return clan;
    }

    private Clan requirePlayerClan(ClanSavedData data, ServerPlayer player) {
        Clan clan = data.getClanForPlayer(player.m_20148_());
        if (clan == null) {
            fail("message.fcmclans.clan.none");
        }
        return clan;
    }

    /**
     * Fails with clan.not_found, so callers can use the result without a null check.
     */
    private Clan requireClan(ClanSavedData data, UUID clanId) {
        Clan clan = data.getClan(clanId);
        if (clan == null) {
            fail("message.fcmclans.clan.not_found");
        }
        return clan;
    }

    /**
     * An offline owner simply misses the message. Of the notices sent through this method, only
     * pending offers are repeated later, by onPlayerLogin.
     */
    private void notifyOwner(MinecraftServer server, Clan clan, Component message) {
        ServerPlayer owner = server.m_6846_().m_11259_(clan.owner());
        if (owner != null) {
            owner.m_5661_(message, false);
        }
    }

    private void broadcastToClan(MinecraftServer server, Clan clan, Component message) {
        for (UUID memberId : clan.members()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) {
                member.m_5661_(message, false);
            }
        }
    }

    /**
     * Writes each UUID as a string tag, keeping the order in which they are iterated.
     */
    private ListTag uuidList(Iterable<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            list.add(StringTag.m_129297_(uuid.toString()));
        }
        return list;
    }

    private ListTag activePactList(Clan clan) {
        return uuidList(activePactIds(clan));
    }

    /**
     * A pact counts only while its expiry is strictly after now. At exactly the expiry it is
     * inactive, which matches pruneExpiredPacts removing it at that same moment.
     */
    private Iterable<UUID> activePactIds(Clan clan) {
        List<UUID> active = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, Long> entry : clan.pacts().entrySet()) {
            if (entry.getValue() > now) {
                active.add(entry.getKey());
            }
        }
        return active;
    }

    /**
     * Looks only at the given clan's map. respondOffer writes matching expiries on both sides, so
     * the clan passed in makes no difference for pacts made there.
     */
    private boolean hasActivePact(Clan clan, UUID otherClanId) {
        Long expiresAt = clan.pacts().get(otherClanId);
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    /**
     * Returns true if any pact was removed; onServerTick uses this to decide whether to sync
     * everyone.
     */
    private boolean pruneExpiredPacts(ClanSavedData data) {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (Clan clan : data.clans()) {
            if (clan.pacts().entrySet().removeIf(entry -> entry.getValue() <= now)) {
                changed = true;
            }
        }
        if (changed) {
            data.m_77762_();
        }
        return changed;
    }

    /**
     * Minutes are rounded up, so any time left shows at least one minute. For example, 3,661,000
     * ms gives (3,661,000 + 59,999) / 60,000 = 62 minutes, shown as 1 hour and 2 minutes. Exactly
     * 7,200,000 ms gives 120 minutes, shown with the hours-only key. A missing pact shows 0
     * minutes.
     */
    private Component formatRemainingPact(Clan clan, UUID otherClanId) {
        Long expiresAt = clan.pacts().get(otherClanId);
        if (expiresAt == null) {
            return Component.m_237110_("message.fcmclans.time.minutes", 0);
        }
        long remainingMillis = Math.max(0L, expiresAt - System.currentTimeMillis());
        long totalMinutes = (remainingMillis + 59_999L) / 60_000L;
        long hours = totalMinutes / 60L;
        long minutes = totalMinutes % 60L;
        if (hours <= 0L) {
            return Component.m_237110_("message.fcmclans.time.minutes", minutes);
        }
        if (minutes == 0L) {
            return Component.m_237110_("message.fcmclans.time.hours", hours);
        }
        return Component.m_237110_("message.fcmclans.time.hours_minutes", hours, minutes);
    }

    /**
     * Trims, cuts to max, then checks min. "  ab  " becomes "ab", length 2, which fails a minimum
     * of 3; a 30-character name is cut to 24 instead of being rejected.
     */
    private String sanitize(String input, int min, int max, String errorKey) {
        String value = trimTo(input, max);
        if (value.length() < min) {
            fail(errorKey);
        }
        return value;
    }

    /**
     * A null input becomes an empty string, so callers can always read the length of the result.
     */
    private String trimTo(String input, int max) {
        String value = input == null ? "" : input.trim();
        if (value.length() > max) {
            value = value.substring(0, max);
        }
        return value;
    }

    /**
     * Replaces only carriage returns and line feeds with spaces; the tag is neither trimmed nor
     * shortened. A null input becomes an empty string.
     */
    private String sanitizeTag(String input) {
        if (input == null) {
            return "";
        }
        return input.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Trims the input to at most 128 characters; a blank result becomes minecraft:diamond.
     * Otherwise the lowercased value (Locale.ROOT) is parsed, a null parse result fails, and the
     * parsed id's string form is returned.
     */
    private String sanitizeIcon(String input) {
        String icon = trimTo(input, 128);
        if (icon.isBlank()) {
            return "minecraft:diamond";
        }
        ResourceLocation id = ResourceLocation.m_135820_(icon.toLowerCase(Locale.ROOT));
        if (id == null) {
            fail("message.fcmclans.validation.icon");
        }
        return id.toString();
    }

    /**
     * Never returns. Callers rely on this, so code after a fail() call runs only when its check
     * passed.
     */
    private void fail(String key, Object... args) {
        throw new LocalizedException(Component.m_237110_(key, args));
    }

    /**
     * Carries a Component built from a message key. No message is passed to the superclass, so
     * getMessage() returns null; this is why handleAction catches it before plain
     * IllegalStateException.
     */
    private static final class LocalizedException extends IllegalStateException {
        private final Component message;

        private LocalizedException(Component message) {
            this.message = message;
        }

        private Component message() {
            return message;
        }
    }

    /**
     * Holds the corpse entity's id and the serverTick at which the revive completes.
     */
    private static class PendingRevive {
        private final UUID corpseId;
        private final long completeAt;

        private PendingRevive(UUID corpseId, long completeAt) {
            this.corpseId = corpseId;
            this.completeAt = completeAt;
        }
    }

    /**
     * Holds what validateCorpseRevive found; tickPendingRevives passes it to finishCorpseRevive
     * within the same tick.
     */
    private record ReviveContext(ServerLevel level, Entity corpse, ServerPlayer fallen, ClanWar war) {
    }
}
