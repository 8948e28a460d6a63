// Stand-in for Minecraft's net.minecraft.world.BossEvent: a boss bar's name, colour, style, progress and visibility.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected final BossBarColor color;
    protected final BossBarOverlay overlay;
    protected float progress = 1.0F;
    protected boolean visible = true;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return name.getString() + " (" + color + ", " + Math.round(progress * 100.0F) + "%" + (visible ? "" : ", hidden") + ")";
    }

    public enum BossBarColor {
        /**
         * Only RED exists here, unlike Minecraft, which also has pink, blue, green, yellow, purple
         * and white.
         */
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
