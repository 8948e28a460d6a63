/*
 * Records a war between two clans: the pair of ids, a creation time, an ordered set of player ids
 * counted as casualties and a sudden-death end time. involves and enemyOf answer questions from
 * either side. save and load round-trip the war through an NBT compound under matching keys.
 */
package ru.melralio.fcmclans.clan;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class ClanWar {
    private final UUID id;
    private final UUID clanA;
    private final UUID clanB;
    private final LinkedHashSet<UUID> casualties;
    private long suddenDeathEndsAt;
    private final long createdAt;

    public ClanWar(UUID id, UUID clanA, UUID clanB, long createdAt) {
        this.id = id;
        this.clanA = clanA;
        this.clanB = clanB;
        this.createdAt = createdAt;
        this.casualties = new LinkedHashSet<>();
        // -1 is the value until setSuddenDeathEndsAt is called; load overwrites it with whatever
        // was saved, -1 included.
        this.suddenDeathEndsAt = -1L;
    }

    public UUID id() {
        return id;
    }

    public UUID clanA() {
        return clanA;
    }

    public UUID clanB() {
        return clanB;
    }

    /**
     * Live set: callers add casualties directly, and save writes them in insertion order as UUID
     * strings.
     */
    public Set<UUID> casualties() {
        return casualties;
    }

    public long suddenDeathEndsAt() {
        return suddenDeathEndsAt;
    }

    public void setSuddenDeathEndsAt(long suddenDeathEndsAt) {
        this.suddenDeathEndsAt = suddenDeathEndsAt;
    }

    public boolean involves(UUID clanId) {
        return clanA.equals(clanId) || clanB.equals(clanId);
    }

    /**
     * Returns the opposing side, e.g. enemyOf(clanB) gives clanA, or null when the given clan is
     * not in this war.
     */
    public UUID enemyOf(UUID clanId) {
        if (clanA.equals(clanId)) {
            return clanB;
        }
        if (clanB.equals(clanId)) {
            return clanA;
        }
        return null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("ClanA", clanA);
        tag.m_128362_("ClanB", clanB);
        tag.m_128356_("CreatedAt", createdAt);
        tag.m_128356_("SuddenDeathEndsAt", suddenDeathEndsAt);
        ListTag list = new ListTag();
        for (UUID casualty : casualties) {
            list.add(StringTag.m_129297_(casualty.toString()));
        }
        tag.m_128365_("Casualties", list);
        return tag;
    }

    public static ClanWar load(CompoundTag tag) {
        ClanWar war = new ClanWar(
                tag.m_128342_("Id"),
                tag.m_128342_("ClanA"),
                tag.m_128342_("ClanB"),
                tag.m_128454_("CreatedAt")
        );
        war.suddenDeathEndsAt = tag.m_128454_("SuddenDeathEndsAt");
        // Each casualty is parsed back from its string, and a malformed one throws
        // IllegalArgumentException, aborting the load.
        for (Tag next : tag.m_128437_("Casualties", 8)) {
            war.casualties.add(UUID.fromString(next.m_7916_()));
        }
        return war;
    }
}
