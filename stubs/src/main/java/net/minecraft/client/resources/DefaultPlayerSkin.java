// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: Steve or Alex by the id's hash.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 0 ? "textures/entity/steve.png" : "textures/entity/alex.png");
    }
}
