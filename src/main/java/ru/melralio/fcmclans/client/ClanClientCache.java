/*
 * Keeps the client's latest clan snapshot decoded from a server payload, plus a tick counter that
 * estimates server time between syncs. accept parses the whole payload through State.fromTag,
 * which builds nested clan, offer, war and player records from named keys, then swaps the result
 * in as one object that get returns. All fields are static and shared, and tick must run once per
 * client tick for currentServerTime to advance.
 */
package ru.melralio.fcmclans.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class ClanClientCache {
    /**
     * Replaced as a whole on each accept, never edited in place here, so a reference taken from
     * get stays one consistent snapshot.
     */
    private static State state = State.empty();
    /**
     * Counts successful accepts, so a caller can compare it with a remembered value to tell that a
     * new snapshot arrived.
     */
    private static int version;
    /**
     * Ticks counted since the last accept, reset to zero there so the estimate restarts from the
     * new server_time.
     */
    private static long localTicksFromSync;

    private ClanClientCache() {
    }

    /**
     * A null payload is parsed as an empty tag, so every field takes its fallback. If parsing
     * throws, state, version and the tick counter keep their old values, because the assignments
     * come only after fromTag returns.
     */
    public static void accept(CompoundTag payload) {
        state = State.fromTag(payload == null ? new CompoundTag() : payload);
        version++;
        localTicksFromSync = 0L;
    }

    public static State get() {
        return state;
    }

    public static int version() {
        return version;
    }

    public static void tick() {
        localTicksFromSync++;
    }

    /**
     * Adds local ticks to the last synced time: a server_time of 1000 followed by 5 tick calls
     * gives 1005, and the next accept drops back to the fresh server_time.
     */
    public static long currentServerTime() {
        return state.serverTime() + localTicksFromSync;
    }

    public record PlayerEntry(UUID id, String name) {
        static PlayerEntry fromTag(CompoundTag tag) {
            return new PlayerEntry(tag.m_128342_("id"), tag.m_128461_("name"));
        }
    }

    public record OfferEntry(UUID id, UUID fromClanId, String fromName, String type) {
        static OfferEntry fromTag(CompoundTag tag) {
            return new OfferEntry(tag.m_128342_("id"), tag.m_128342_("from_clan_id"), tag.m_128461_("from_name"), tag.m_128461_("type"));
        }
    }

    public record WarEntry(UUID id, UUID enemyClanId, String ourName, String enemyName, int ourAlive, int enemyAlive, long suddenDeathEndsAt) {
        static WarEntry fromTag(CompoundTag tag) {
            // enemy_clan_id is optional and falls back to the all-zero UUID rather than null,
            // while the other fields are read without a presence check.
            return new WarEntry(
                    tag.m_128342_("id"),
                    tag.m_128441_("enemy_clan_id") ? tag.m_128342_("enemy_clan_id") : new UUID(0L, 0L),
                    tag.m_128461_("our_name"),
                    tag.m_128461_("enemy_name"),
                    tag.m_128451_("our_alive"),
                    tag.m_128451_("enemy_alive"),
                    tag.m_128454_("sudden_death_ends_at")
            );
        }
    }

    public record WarMemberEntry(UUID id, String name) {
        static WarMemberEntry fromTag(CompoundTag tag) {
            return new WarMemberEntry(tag.m_128342_("id"), tag.m_128461_("name"));
        }
    }

    public record ClanEntry(UUID id, UUID owner, String name, String description, String tagFormat, String icon, int color, boolean friendlyFire, boolean showTags, int memberCount, List<UUID> pacts, List<PlayerEntry> members, List<PlayerEntry> applicants) {
        static ClanEntry fromTag(CompoundTag tag) {
            // 8 = string list, 10 = compound list
            List<UUID> pacts = new ArrayList<>();
            // Each pact string goes through UUID.fromString, which throws IllegalArgumentException
            // on a malformed value and so aborts the whole accept.
            for (Tag element : tag.m_128437_("pacts", 8)) {
                pacts.add(UUID.fromString(element.m_7916_()));
            }
            List<PlayerEntry> members = new ArrayList<>();
            for (Tag element : tag.m_128437_("members", 10)) {
                members.add(PlayerEntry.fromTag((CompoundTag) element));
            }
            List<PlayerEntry> applicants = new ArrayList<>();
            for (Tag element : tag.m_128437_("applicants", 10)) {
                applicants.add(PlayerEntry.fromTag((CompoundTag) element));
            }
            // show_tags is true when the key is absent, unlike friendly_fire, so a payload lacking
            // it still shows tags.
            return new ClanEntry(tag.m_128342_("id"), tag.m_128342_("owner"), tag.m_128461_("name"), tag.m_128461_("description"), tag.m_128461_("tag_format"), tag.m_128461_("icon"), tag.m_128451_("color"), tag.m_128471_("friendly_fire"), !tag.m_128441_("show_tags") || tag.m_128471_("show_tags"), tag.m_128451_("member_count"), pacts, members, applicants);
        }
    }

    /**
     * Lists built by fromTag are plain ArrayLists held directly by the record, so every caller of
     * get shares them with the cache.
     */
    public record State(UUID playerId, UUID currentClanId, boolean currentClanOwner, ClanEntry currentClan, List<ClanEntry> clans, List<OfferEntry> offers, WarEntry activeWar, List<WarMemberEntry> enemyWarMembers, List<WarMemberEntry> ourWarMembers, List<PlayerEntry> fallenWarMembers, long serverTime, long pvpExpiry, long warAlertUntil) {
        static State empty() {
            // Value before the first accept: zero player id, no clan, no war, empty immutable
            // lists and all times at 0.
            return new State(new UUID(0L, 0L), null, false, null, List.of(), List.of(), null, List.of(), List.of(), List.of(), 0L, 0L, 0L);
        }

        static State fromTag(CompoundTag tag) {
            List<ClanEntry> clans = new ArrayList<>();
            for (Tag element : tag.m_128437_("clans", 10)) {
                clans.add(ClanEntry.fromTag((CompoundTag) element));
            }

            List<OfferEntry> offers = new ArrayList<>();
            for (Tag element : tag.m_128437_("offers", 10)) {
                offers.add(OfferEntry.fromTag((CompoundTag) element));
            }

            // current_clan and active_war are decoded only when stored as a compound and are
            // otherwise null, so readers must null-check them.
            ClanEntry currentClan = tag.m_128425_("current_clan", 10) ? ClanEntry.fromTag(tag.m_128469_("current_clan")) : null;
            WarEntry activeWar = tag.m_128425_("active_war", 10) ? WarEntry.fromTag(tag.m_128469_("active_war")) : null;

            List<WarMemberEntry> enemyWarMembers = new ArrayList<>();
            for (Tag element : tag.m_128437_("enemy_war_members", 10)) {
                enemyWarMembers.add(WarMemberEntry.fromTag((CompoundTag) element));
            }
            List<WarMemberEntry> ourWarMembers = new ArrayList<>();
            for (Tag element : tag.m_128437_("our_war_members", 10)) {
                ourWarMembers.add(WarMemberEntry.fromTag((CompoundTag) element));
            }
            List<PlayerEntry> fallenWarMembers = new ArrayList<>();
            for (Tag element : tag.m_128437_("fallen_war_members", 10)) {
                fallenWarMembers.add(PlayerEntry.fromTag((CompoundTag) element));
            }

            // player_id falls back to the zero UUID, but current_clan_id falls back to null, which
            // is what hasClan tests.
            return new State(
                    tag.m_128441_("player_id") ? tag.m_128342_("player_id") : new UUID(0L, 0L),
                    tag.m_128441_("current_clan_id") ? tag.m_128342_("current_clan_id") : null,
                    tag.m_128471_("current_clan_owner"),
                    currentClan,
                    clans,
                    offers,
                    activeWar,
                    enemyWarMembers,
                    ourWarMembers,
                    fallenWarMembers,
                    tag.m_128454_("server_time"),
                    tag.m_128454_("pvp_expiry"),
                    tag.m_128454_("war_alert_until")
            );
        }

        /**
         * Scans clans in order and ignores currentClan, returning null for a null id or when no
         * entry matches.
         */
        public ClanEntry findClan(UUID clanId) {
            if (clanId == null) {
                return null;
            }
            for (ClanEntry clan : this.clans) {
                if (clan.id().equals(clanId)) {
                    return clan;
                }
            }
            return null;
        }

        /**
         * Depends on current_clan_id alone, so it can be true while currentClan is null if the
         * payload lacked the current_clan compound.
         */
        public boolean hasClan() {
            return this.currentClanId != null;
        }
    }
}
