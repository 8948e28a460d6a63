// Stand-in for Forge's DeferredRegister: entries registered, and their RegistryObjects filled, at the registry event.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modId;
    private final List<Entry<T>> entries = new ArrayList<>();

    private record Entry<T>(ResourceLocation id, RegistryObject<T> object, Supplier<? extends T> supplier) {
    }

    private DeferredRegister(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modId, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        // Duplicate names are not checked here, unlike Forge, which throws when one name is
        // registered twice.
        entries.add(new Entry<>(id, (RegistryObject<T>) object, supplier));
        return object;
    }

    public void register(IEventBus modBus) {
        modBus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistry() != registry) {
            return;
        }
        for (Entry<T> entry : entries) {
            entry.object().set(registry.register(entry.id(), entry.supplier().get()));
        }
    }
}
