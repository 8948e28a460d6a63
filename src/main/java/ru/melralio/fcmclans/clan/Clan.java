/*
 * Holds one clan's mutable state and converts it to and from an NBT compound. That state covers
 * the owner, display settings, members, applicants and pacts. Members, applicants and pacts keep
 * insertion order and are handed out as the live collections, so callers edit them in place. load
 * builds a clan through the constructor and then overwrites fields from the tag. Pacts map another
 * clan's id to an expiry time in milliseconds, and entries saved without an expiry get one
 * computed at load time.
 */
package ru.melralio.fcmclans.clan;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class Clan {
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms, which is 48 hours; the L suffixes keep the product in
     * long arithmetic.
     */
    private static final long LEGACY_PACT_DURATION_MILLIS = 48L * 60L * 60L * 1000L;

    private final UUID id;
    private UUID owner;
    private String name;
    private String description;
    private String tagFormat;
    private String iconItem;
    private int color;
    private boolean friendlyFire;
    private boolean showTags;
    private final LinkedHashSet<UUID> members;
    private final LinkedHashSet<UUID> applicants;
    /**
     * Allied clan id mapped to an expiry timestamp on the System.currentTimeMillis scale, as
     * loadPacts shows when it adds the legacy duration to the current time.
     */
    private final LinkedHashMap<UUID, Long> pacts;

    public Clan(UUID id, UUID owner, String name, String description, String tagFormat, String iconItem, int color) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.tagFormat = tagFormat;
        this.iconItem = iconItem;
        this.color = color;
        this.friendlyFire = false;
        this.showTags = true;
        this.members = new LinkedHashSet<>();
        this.applicants = new LinkedHashSet<>();
        this.pacts = new LinkedHashMap<>();
        // The owner starts as a member, but load clears this set afterwards and takes members
        // solely from the saved list.
        this.members.add(owner);
    }

    public UUID id() {
        return id;
    }

    public UUID owner() {
        return owner;
    }

    /**
     * Transferring ownership adds the new owner to members but leaves the previous owner in the
     * set.
     */
    public void setOwner(UUID owner) {
        this.owner = owner;
        this.members.add(owner);
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String description() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String tagFormat() {
        return tagFormat;
    }

    public void setTagFormat(String tagFormat) {
        this.tagFormat = tagFormat;
    }

    public String iconItem() {
        return iconItem;
    }

    public void setIconItem(String iconItem) {
        this.iconItem = iconItem;
    }

    public int color() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean friendlyFire() {
        return friendlyFire;
    }

    public void setFriendlyFire(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    public boolean showTags() {
        return showTags;
    }

    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

    /**
     * Returns the live set rather than a copy; ClanSavedData's player index only reflects in-place
     * changes after its rebuildPlayerLookup runs.
     */
    public Set<UUID> members() {
        return members;
    }

    public Set<UUID> applicants() {
        return applicants;
    }

    /**
     * Live map: removing an entry here is how ClanSavedData.removeClan drops pacts with a deleted
     * clan.
     */
    public Map<UUID, Long> pacts() {
        return pacts;
    }

    /**
     * Every field is written under a fixed key, and load reads the same names, so a renamed key
     * must change in both places.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("Owner", owner);
        tag.m_128359_("Name", name);
        tag.m_128359_("Description", description);
        tag.m_128359_("TagFormat", tagFormat);
        tag.m_128359_("IconItem", iconItem);
        tag.m_128405_("Color", color);
        tag.m_128379_("FriendlyFire", friendlyFire);
        tag.m_128379_("ShowTags", showTags);
        tag.m_128365_("Members", saveUuidSet(members));
        tag.m_128365_("Applicants", saveUuidSet(applicants));
        tag.m_128365_("Pacts", savePacts(pacts));
        return tag;
    }

    public static Clan load(CompoundTag tag) {
        Clan clan = new Clan(
                tag.m_128342_("Id"),
                tag.m_128342_("Owner"),
                tag.m_128461_("Name"),
                tag.m_128461_("Description"),
                tag.m_128461_("TagFormat"),
                tag.m_128461_("IconItem"),
                tag.m_128451_("Color")
        );
        clan.setFriendlyFire(tag.m_128471_("FriendlyFire"));
        // The expression yields true whenever m_128441_("ShowTags") is false, matching the
        // constructor default, and otherwise uses the value from m_128471_.
        clan.setShowTags(!tag.m_128441_("ShowTags") || tag.m_128471_("ShowTags"));
        // The constructor already put the owner into members, so clearing first makes the member
        // set and its order come only from the saved Members list.
        clan.members.clear();
        clan.members.addAll(loadUuidSet(tag.m_128437_("Members", 8)));
        clan.applicants.addAll(loadUuidSet(tag.m_128437_("Applicants", 8)));
        clan.pacts.putAll(loadPacts(tag.m_128423_("Pacts")));
        return clan;
    }

    private static ListTag saveUuidSet(Set<UUID> source) {
        ListTag tag = new ListTag();
        for (UUID uuid : source) {
            tag.add(StringTag.m_129297_(uuid.toString()));
        }
        return tag;
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed entry, which aborts loading
     * the whole clan.
     */
    private static Set<UUID> loadUuidSet(ListTag list) {
        Set<UUID> result = new LinkedHashSet<>();
        for (Tag next : list) {
            result.add(UUID.fromString(next.m_7916_()));
        }
        return result;
    }

    private static ListTag savePacts(Map<UUID, Long> source) {
        ListTag tag = new ListTag();
        for (Map.Entry<UUID, Long> entry : source.entrySet()) {
            CompoundTag pact = new CompoundTag();
            pact.m_128362_("Clan", entry.getKey());
            pact.m_128356_("ExpiresAt", entry.getValue());
            tag.add(pact);
        }
        return tag;
    }

    private static Map<UUID, Long> loadPacts(Tag rawTag) {
        Map<UUID, Long> result = new LinkedHashMap<>();
        // A null or non-list Pacts value yields an empty map instead of failing.
        if (!(rawTag instanceof ListTag tag)) {
            return result;
        }
        for (Tag next : tag) {
            // Current entries are compounds carrying a Clan key; any other element is read as a
            // bare id string.
            if (next instanceof CompoundTag pact && pact.m_128403_("Clan")) {
                result.put(pact.m_128342_("Clan"), pact.m_128454_("ExpiresAt"));
            } else {
                // Older saves stored pacts as plain clan ids without an expiry
                result.put(UUID.fromString(next.m_7916_()), System.currentTimeMillis() + LEGACY_PACT_DURATION_MILLIS);
            }
        }
        return result;
    }
}
