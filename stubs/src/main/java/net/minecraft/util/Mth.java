// Stand-in for Minecraft's net.minecraft.util.Mth: the two helpers the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    // hue, saturation and value in 0..1 to 0xRRGGBB
    public static int m_14169_(float hue, float saturation, float value) {
        float sector = (hue * 6.0F) % 6.0F;
        int i = (int) Math.floor(sector);
        float f = sector - i;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch ((i + 6) % 6) {
            case 0 -> new float[]{value, t, p};
            case 1 -> new float[]{q, value, p};
            case 2 -> new float[]{p, value, t};
            case 3 -> new float[]{p, q, value};
            case 4 -> new float[]{t, p, value};
            default -> new float[]{value, p, q};
        };
        int r = (int) m_14036_(rgb[0] * 255.0F, 0.0F, 255.0F);
        int g = (int) m_14036_(rgb[1] * 255.0F, 0.0F, 255.0F);
        int b = (int) m_14036_(rgb[2] * 255.0F, 0.0F, 255.0F);
        return r << 16 | g << 8 | b;
    }
}
