// Stand-in for Mojang's RenderSystem: nothing is rendered here, so blending is a no-op.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
