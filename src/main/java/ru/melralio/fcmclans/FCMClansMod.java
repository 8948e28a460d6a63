/*
 * Mod entry point. The constructor wires everything at load time, registering item and sound
 * registries and a common-setup listener that queues ClanNetwork registration. It also adds a
 * creative-tab listener, registers the ClanService singleton on the global Forge bus, and attaches
 * client hooks. Client hooks are reached by reflection and only on the client distribution, so a
 * dedicated server never looks up the client class by name.
 */
package ru.melralio.fcmclans;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import ru.melralio.fcmclans.network.ClanNetwork;
import ru.melralio.fcmclans.registry.ModItems;
import ru.melralio.fcmclans.registry.ModSoundEvents;
import ru.melralio.fcmclans.server.ClanService;

@Mod(FCMClansMod.MODID)
public class FCMClansMod {
    public static final String MODID = "fcmclans";

    public FCMClansMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::buildCreativeTabContents);
        ModItems.ITEMS.register(modBus);
        ModSoundEvents.SOUND_EVENTS.register(modBus);
        MinecraftForge.EVENT_BUS.register(ClanService.get());
        registerClientHooks(modBus);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers ClanNetwork.register instead of running it directly inside the setup
        // event handler.
        event.enqueueWork(ClanNetwork::register);
    }

    private void buildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        ModItems.addToVanillaTabs(event);
    }

    private void registerClientHooks(IEventBus modBus) {
        // On a dedicated server the method returns before Class.forName, so ClientHooks is never
        // resolved there.
        if (!FMLEnvironment.dist.isClient()) {
            return;
        }
        try {
            Class<?> clientHooksClass = Class.forName("ru.melralio.fcmclans.client.ClientHooks");
            clientHooksClass.getMethod("register", IEventBus.class).invoke(null, modBus);
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException("Failed to register client hooks", exception);
        }
    }
}
