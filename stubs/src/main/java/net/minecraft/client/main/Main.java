// The stand-in host's launcher: does what Minecraft with Forge does to load the mods found through META-INF/mods.toml,
// prints a start-up report, then runs an integrated game (first argument: the world folder, default run/world)
// driven by commands read from standard input, one a line, until quit or the end of input. The README lists them.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.lucko.luckperms.forge.LPForgeBootstrap;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Minecraft's Main only launches the client; this one also keeps the mods' key mappings and
 * overlays, the running server and its world folder, and carries out the test commands.
 */
public final class Main {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_ESCAPE = 256;
    // the clan menu's key, K
    private static final int KEY_K = 75;
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    private static final List<String> REPORT = new ArrayList<>();
    private static MinecraftServer server;
    private static Path world;

    private Main() {
    }

    /**
     * Unlike Minecraft's launcher, which parses its options and opens the game window, this reads
     * only the first argument, as the world folder; a command that throws a runtime exception is
     * printed as an error and the loop goes on, and the world is saved on leaving the loop.
     */
    public static void main(String[] args) throws Exception {
        loadMods().forEach(System.out::println);
        startServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.trim());
                try {
                    run(line.trim());
                } catch (RuntimeException exception) {
                    System.out.println("error: " + exception);
                }
            }
        }
        System.out.println("> quit");
        server.saveAll();
    }

    // loads the mods once, as Forge does at start-up, and gives the start-up report
    public static synchronized List<String> loadMods() throws IOException, ReflectiveOperationException, URISyntaxException {
        if (!REPORT.isEmpty()) {
            return REPORT;
        }
        List<Class<?>> modClasses = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            String toml;
            try (var stream = url.openStream()) {
                toml = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, Class<?>> annotated = modClasses(url);
            for (String section : toml.split("\\[\\[")) {
                if (section.startsWith("mods]]")) {
                    String id = tomlValue(section, "modId");
                    ModList.get().add(id, tomlValue(section, "displayName") + " " + tomlValue(section, "version"));
                    modClasses.add(annotated.get(id));
                }
            }
        }
        List<String> namespaces = new ArrayList<>(ModList.get().mods().keySet());
        namespaces.add(0, "minecraft");
        Language.load(namespaces);
        List<IEventBus> modBuses = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            IEventBus modBus = new EventBus();
            new FMLJavaModLoadingContext(modBus);
            modClass.getConstructor().newInstance();
            modBuses.add(modBus);
        }
        BuildCreativeModeTabContentsEvent tools = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        for (Registry<?> registry : ForgeRegistries.ALL) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        modBuses.forEach(bus -> bus.post(new FMLCommonSetupEvent()));
        modBuses.forEach(bus -> bus.post(tools));
        modBuses.forEach(bus -> bus.post(keys));
        modBuses.forEach(bus -> bus.post(overlays));
        KEY_MAPPINGS.addAll(keys.getMappings());
        OVERLAYS.putAll(overlays.getOverlays());

        REPORT.add("mods: " + ModList.get().mods());
        List<String> items = new ArrayList<>();
        BuiltInRegistries.f_257033_.m_123024_().filter(item -> !item.toString().startsWith("minecraft:"))
                .forEach(item -> items.add(item + " (stacks to " + item.getMaxStackSize() + ")"));
        REPORT.add("items: " + items);
        REPORT.add("sound events: " + BuiltInRegistries.SOUND_EVENT.m_123024_().map(BuiltInRegistries.SOUND_EVENT::m_7981_).toList());
        REPORT.add("creative tab " + CreativeModeTabs.f_256869_.location() + ": " + tools.getEntries());
        REPORT.add("key mappings: " + KEY_MAPPINGS);
        REPORT.add("overlays: " + OVERLAYS.keySet());
        REPORT.add("channels: " + NetworkRegistry.channels());
        return REPORT;
    }

    /**
     * Only quoted values on a line of their own are found, and a missing key gives an empty
     * string, where Forge reads mods.toml with a full TOML parser.
     */
    private static String tomlValue(String section, String key) {
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(section);
        return matcher.find() ? matcher.group(1) : "";
    }

    // the @Mod classes beside a mods.toml, in its folder or jar
    private static Map<String, Class<?>> modClasses(URL toml) throws IOException, URISyntaxException, ClassNotFoundException {
        String location = toml.toString();
        Path root = location.startsWith("jar:")
                ? FileSystems.newFileSystem(URI.create(location.substring(0, location.indexOf("!/"))), Map.of()).getPath("/")
                : Path.of(toml.toURI()).getParent().getParent();
        Map<String, Class<?>> result = new HashMap<>();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "");
            Mod mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(Mod.class);
            if (mod != null) {
                result.put(mod.value(), Class.forName(name));
            }
        }
        return result;
    }

    // starts the integrated server on a world folder; the local client is nobody's until a player joins
    public static MinecraftServer startServer(Path worldFolder) {
        Minecraft.m_91087_().setPlayer(null);
        world = worldFolder;
        server = new MinecraftServer(worldFolder);
        return server;
    }

    /**
     * Server then client, one after the other on the calling thread, where Minecraft runs the
     * integrated server on a thread of its own.
     */
    public static void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            Minecraft.m_91087_().tick();
        }
    }

    /**
     * There is no keyboard: every mapping bound to K is pressed, then the client is ticked once.
     */
    public static void pressMenuKey() {
        KEY_MAPPINGS.stream().filter(key -> key.getKey() == KEY_K).forEach(KeyMapping::press);
        Minecraft.m_91087_().tick();
    }

    // clicks the button where no widget added before it covers it, as a player would
    public static boolean clickButton(String label) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        for (AbstractWidget button : screen.widgets()) {
            if (button instanceof Button && button.f_93624_ && button.getMessage().getString().equals(label)) {
                int y = button.m_252907_() + button.m_93694_() / 2;
                for (int x = button.m_252754_() + button.m_5711_() - 2; x > button.m_252754_(); x -= 4) {
                    int clickX = x;
                    if (screen.widgets().stream().filter(widget -> widget.isMouseOver(clickX, y)).findFirst().orElse(null) == button) {
                        return screen.m_6375_(clickX, y, 0);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no visible button " + label);
    }

    public static List<String> render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0.0F);
        return graphics.drawn().stream().filter(line -> !line.startsWith("fill")).toList();
    }

    public static List<String> hud() {
        List<String> lines = new ArrayList<>();
        OVERLAYS.forEach((id, overlay) -> {
            GuiGraphics graphics = new GuiGraphics();
            overlay.render(new ForgeGui(), graphics, 0.0F, Minecraft.WIDTH, Minecraft.HEIGHT);
            lines.add("overlay " + id + ":" + (graphics.drawn().isEmpty() ? " nothing drawn" : ""));
            graphics.drawn().stream().filter(line -> !line.startsWith("fill")).forEach(line -> lines.add("  " + line));
        });
        lines.add("sounds playing: " + Minecraft.m_91087_().m_91106_().playing());
        return lines;
    }

    private static void run(String line) {
        String[] words = line.split(" ");
        String rest = line.substring(words[0].length()).trim();
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.f_91080_;
        switch (words[0]) {
            case "join" -> {
                ServerPlayer player = server.m_6846_().join(words[1]);
                if (minecraft.f_91074_ == null) {
                    minecraft.setPlayer(player);
                }
            }
            case "leave" -> {
                server.m_6846_().leave(player(words[1]));
                if (minecraft.f_91074_ != null && minecraft.f_91074_.toString().equals(words[1])) {
                    minecraft.setPlayer(null);
                }
            }
            case "as" -> minecraft.setPlayer(player(words[1]));
            case "key" -> pressMenuKey();
            case "screen" -> printScreen(screen);
            case "click" -> screen.m_6375_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
            case "button" -> clickButton(rest);
            case "type" -> rest.chars().forEach(character -> screen.m_5534_((char) character, 0));
            case "back" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    screen.m_7933_(KEY_BACKSPACE, 0, 0);
                }
            }
            case "scroll" -> screen.m_6050_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "esc" -> screen.m_7933_(KEY_ESCAPE, 0, 0);
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "hud" -> hud().forEach(System.out::println);
            case "status" -> printStatus(player(words[1]));
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.getValue(ResourceLocation.m_135820_(words[2]));
                player(words[1]).m_150109_().m_36054_(new ItemStack(item, Integer.parseInt(words[3])));
            }
            case "tp" -> player(words[1]).m_6021_(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "sneak" -> player(words[1]).setShiftKeyDown(words[2].equals("on"));
            case "hit" -> System.out.println("hurt: " + player(words[2]).hurt(new DamageSource(player(words[1])), Float.parseFloat(words[3])));
            case "use" -> {
                // The item's use is called directly on the client's level and then the server's,
                // with none of the Forge events that Minecraft's item-use path posts.
                LocalPlayer local = minecraft.f_91074_;
                Item item = local.m_21120_(InteractionHand.MAIN_HAND).getItem();
                System.out.println("use " + item + ": client " + item.m_7203_(local.m_9236_(), local, InteractionHand.MAIN_HAND).result()
                        + ", server " + item.m_7203_(local.serverPlayer().m_9236_(), local.serverPlayer(), InteractionHand.MAIN_HAND).result());
            }
            case "interact" -> {
                Entity corpse = server.m_129783_().entities().stream().filter(entity -> entity.toString().startsWith("corpse of " + words[1] + " "))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no corpse of " + words[1]));
                // Only the Forge event is posted, first for the client player, then for its server
                // player; the corpse's own interact is never called, where Minecraft goes on to
                // call it when the event is not cancelled.
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(minecraft.f_91074_, corpse));
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(minecraft.f_91074_.serverPlayer(), corpse));
            }
            // Stands in for closing and reopening the world: saves, starts a new server on the
            // same folder, rejoins each player who was online and hands the client back its player
            // if it was one of them.
            case "restart" -> {
                List<String> online = server.m_6846_().m_11314_().stream().map(ServerPlayer::toString).toList();
                String local = String.valueOf(minecraft.f_91074_);
                server.saveAll();
                startServer(world);
                online.forEach(server.m_6846_()::join);
                if (online.contains(local)) {
                    minecraft.setPlayer(player(local));
                }
            }
            default -> System.out.println("unknown command " + words[0]);
        }
    }

    private static ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        render(screen).forEach(line -> System.out.println("  " + line));
        for (AbstractWidget widget : screen.widgets()) {
            System.out.println("  widget " + widget.getClass().getSimpleName() + " " + widget.describe() + " at " + widget.m_252754_() + "," + widget.m_252907_()
                    + " " + widget.m_5711_() + "x" + widget.m_93694_() + (widget.f_93624_ ? " visible" : " hidden") + (widget.f_93623_ ? " active" : " inactive"));
        }
    }

    private static void printStatus(ServerPlayer player) {
        System.out.printf("%s: %s, health %.1f/%.1f, at %.1f %.1f %.1f, camera %s%n", player, player.f_8941_.m_9290_(), player.getHealth(), player.m_21233_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), player.getCamera());
        List<String> items = new ArrayList<>();
        List<ItemStack> slots = new ArrayList<>(player.m_150109_().f_35974_);
        slots.addAll(player.m_150109_().f_35976_);
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).m_41619_()) {
                items.add((i == 36 ? "off hand" : "slot " + i) + ": " + slots.get(i));
            }
        }
        System.out.println("  inventory: " + items);
        System.out.println("  boss bars: " + player.bossBars());
        System.out.println("  chat suffix: " + LPForgeBootstrap.suffix(player.m_20148_()));
    }
}
