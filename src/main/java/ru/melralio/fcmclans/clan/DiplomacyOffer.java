/*
 * Immutable record of one clan's pending proposal to another, either a pact or peace, with its own
 * id and a creation time. It round-trips through an NBT compound, storing the type by its enum
 * name.
 */
package ru.melralio.fcmclans.clan;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class DiplomacyOffer {
    /**
     * Saved by name(), so renaming a constant stops stored offers of that type from loading.
     */
    public enum Type {
        PACT,
        PEACE
    }

    private final UUID id;
    private final UUID fromClanId;
    private final UUID toClanId;
    private final Type type;
    private final long createdAt;

    public DiplomacyOffer(UUID id, UUID fromClanId, UUID toClanId, Type type, long createdAt) {
        this.id = id;
        this.fromClanId = fromClanId;
        this.toClanId = toClanId;
        this.type = type;
        this.createdAt = createdAt;
    }

    public UUID id() {
        return id;
    }

    public UUID fromClanId() {
        return fromClanId;
    }

    public UUID toClanId() {
        return toClanId;
    }

    public Type type() {
        return type;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("FromClanId", fromClanId);
        tag.m_128362_("ToClanId", toClanId);
        tag.m_128359_("Type", type.name());
        tag.m_128356_("CreatedAt", createdAt);
        return tag;
    }

    public static DiplomacyOffer load(CompoundTag tag) {
        // Type.valueOf throws IllegalArgumentException when the stored string matches no constant,
        // and nothing here catches it, so ClanSavedData.load fails with it.
        return new DiplomacyOffer(
                tag.m_128342_("Id"),
                tag.m_128342_("FromClanId"),
                tag.m_128342_("ToClanId"),
                Type.valueOf(tag.m_128461_("Type")),
                tag.m_128454_("CreatedAt")
        );
    }
}
