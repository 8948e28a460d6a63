/*
 * Server-wide store for all clans, pending diplomacy offers, active wars and remembered player
 * names, kept as one SavedData entry under DATA_ID. playerToClan is a derived index from member id
 * to clan id. It is never saved and is rebuilt after load, putClan and removeClan, but not when a
 * clan's member set is edited in place. Every mutating method here calls m_77762_ after its
 * change. load and m_7176_ read and write the same four list keys.
 */
package ru.melralio.fcmclans.clan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ClanSavedData extends SavedData {
    public static final String DATA_ID = "fcmclans_state";

    private final Map<UUID, Clan> clans = new LinkedHashMap<>();
    /**
     * Derived from the clans' member sets; if one player sits in two clans, the clan iterated last
     * wins.
     */
    private final Map<UUID, UUID> playerToClan = new HashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final List<DiplomacyOffer> offers = new ArrayList<>();
    private final Map<UUID, ClanWar> wars = new LinkedHashMap<>();

    public static ClanSavedData get(MinecraftServer server) {
        // m_164861_ receives load and the no-argument constructor as the two ways to obtain the
        // instance stored under DATA_ID.
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        return storage.m_164861_(ClanSavedData::load, ClanSavedData::new, DATA_ID);
    }

    public static ClanSavedData load(CompoundTag tag) {
        ClanSavedData data = new ClanSavedData();
        // Each element is cast to CompoundTag, matching m_7176_, which writes only compounds into
        // these four lists.
        for (Tag next : tag.m_128437_("Clans", 10)) {
            Clan clan = Clan.load((CompoundTag) next);
            data.clans.put(clan.id(), clan);
        }
        for (Tag next : tag.m_128437_("Offers", 10)) {
            data.offers.add(DiplomacyOffer.load((CompoundTag) next));
        }
        for (Tag next : tag.m_128437_("Wars", 10)) {
            ClanWar war = ClanWar.load((CompoundTag) next);
            data.wars.put(war.id(), war);
        }
        for (Tag next : tag.m_128437_("KnownNames", 10)) {
            CompoundTag nameTag = (CompoundTag) next;
            data.knownNames.put(nameTag.m_128342_("Player"), nameTag.m_128461_("Name"));
        }
        // playerToClan is not persisted, so it must be derived after every clan is in place.
        data.rebuildPlayerLookup();
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag clans = new ListTag();
        for (Clan clan : this.clans.values()) {
            clans.add(clan.save());
        }
        tag.m_128365_("Clans", clans);

        ListTag offers = new ListTag();
        for (DiplomacyOffer offer : this.offers) {
            offers.add(offer.save());
        }
        tag.m_128365_("Offers", offers);

        ListTag wars = new ListTag();
        for (ClanWar war : this.wars.values()) {
            wars.add(war.save());
        }
        tag.m_128365_("Wars", wars);

        ListTag names = new ListTag();
        for (Map.Entry<UUID, String> entry : this.knownNames.entrySet()) {
            CompoundTag nameTag = new CompoundTag();
            nameTag.m_128362_("Player", entry.getKey());
            nameTag.m_128359_("Name", entry.getValue());
            names.add(nameTag);
        }
        tag.m_128365_("KnownNames", names);
        return tag;
    }

    /**
     * Clearing first drops players who left or whose clan was removed; each call costs one pass
     * over every member of every clan.
     */
    public void rebuildPlayerLookup() {
        this.playerToClan.clear();
        for (Clan clan : this.clans.values()) {
            for (UUID member : clan.members()) {
                this.playerToClan.put(member, clan.id());
            }
        }
    }

    public Collection<Clan> clans() {
        return clans.values();
    }

    public List<DiplomacyOffer> offers() {
        return offers;
    }

    public Collection<ClanWar> wars() {
        return wars.values();
    }

    /**
     * Also replaces an existing clan with the same id; rebuilding the index lets newly added
     * members resolve.
     */
    public void putClan(Clan clan) {
        clans.put(clan.id(), clan);
        rebuildPlayerLookup();
        m_77762_();
    }

    public void removeClan(UUID clanId) {
        clans.remove(clanId);
        // Removal cascades: offers to or from the clan, wars involving it and other clans' pacts
        // with it are dropped so nothing keeps the removed id.
        offers.removeIf(offer -> offer.fromClanId().equals(clanId) || offer.toClanId().equals(clanId));
        wars.values().removeIf(war -> war.involves(clanId));
        for (Clan other : clans.values()) {
            other.pacts().remove(clanId);
        }
        rebuildPlayerLookup();
        m_77762_();
    }

    public Clan getClan(UUID clanId) {
        return clans.get(clanId);
    }

    public Clan getClanForPlayer(UUID playerId) {
        UUID clanId = playerToClan.get(playerId);
        // Returns null for players without a clan, and also when the index points at a clan id no
        // longer stored.
        return clanId == null ? null : clans.get(clanId);
    }

    public boolean hasClan(UUID playerId) {
        return playerToClan.containsKey(playerId);
    }

    public void rememberName(UUID playerId, String name) {
        knownNames.put(playerId, name);
        m_77762_();
    }

    public String getKnownName(UUID playerId) {
        // Unknown players fall back to the first 8 characters of their UUID string, e.g. 123e4567
        // for 123e4567-e89b-12d3-a456-426614174000; the fallback is computed even when a name
        // exists.
        return knownNames.getOrDefault(playerId, playerId.toString().substring(0, 8));
    }

    public void addOffer(DiplomacyOffer offer) {
        offers.add(offer);
        m_77762_();
    }

    /**
     * Linear scan over the offers list, returning null when no id matches.
     */
    public DiplomacyOffer getOffer(UUID offerId) {
        for (DiplomacyOffer offer : offers) {
            if (offer.id().equals(offerId)) {
                return offer;
            }
        }
        return null;
    }

    /**
     * Calls m_77762_ even when no offer matched.
     */
    public void removeOffer(UUID offerId) {
        offers.removeIf(offer -> offer.id().equals(offerId));
        m_77762_();
    }

    public void addWar(ClanWar war) {
        wars.put(war.id(), war);
        m_77762_();
    }

    public void removeWar(UUID warId) {
        wars.remove(warId);
        m_77762_();
    }

    /**
     * Order-insensitive, so (A, B) and (B, A) find the same war; the first match in insertion
     * order is returned.
     */
    public ClanWar findWar(UUID clanA, UUID clanB) {
        for (ClanWar war : wars.values()) {
            if ((war.clanA().equals(clanA) && war.clanB().equals(clanB))
                    || (war.clanA().equals(clanB) && war.clanB().equals(clanA))) {
                return war;
            }
        }
        return null;
    }

    /**
     * Only the first war involving the clan is returned, in insertion order, even if addWar has
     * stored several.
     */
    public ClanWar findWarForClan(UUID clanId) {
        for (ClanWar war : wars.values()) {
            if (war.involves(clanId)) {
                return war;
            }
        }
        return null;
    }
}
