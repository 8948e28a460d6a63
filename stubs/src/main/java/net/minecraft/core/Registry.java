// Stand-in for Minecraft's net.minecraft.core.Registry (and Forge's registry over it): values by id, in order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        if (byKey.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        keys.put(value, id);
        return value;
    }

    public Stream<T> m_123024_() {
        return byKey.values().stream();
    }

    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }

    /**
     * Unknown ids give null, where a defaulted registry such as items gives its default.
     */
    public T getValue(ResourceLocation id) {
        return byKey.get(id);
    }
}
