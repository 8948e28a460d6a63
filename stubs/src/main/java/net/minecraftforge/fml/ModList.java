// Stand-in for Forge's net.minecraftforge.fml.ModList: the mods the loader found, by id.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, String> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Forge's ModList offers no add method.
     */
    public void add(String modId, String description) {
        mods.put(modId, description);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Map<String, String> mods() {
        return mods;
    }
}
