// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: interned, so that equal keys are the same object.
package net.minecraft.resources;

import java.util.HashMap;
import java.util.Map;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new HashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * Takes the registry as a plain path always put under the minecraft namespace, where
     * Minecraft's create takes a registry key.
     */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        ResourceLocation registryId = new ResourceLocation("minecraft", registry);
        return (ResourceKey<T>) KEYS.computeIfAbsent(registryId + " / " + location, ignored -> new ResourceKey<>(registryId, location));
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
