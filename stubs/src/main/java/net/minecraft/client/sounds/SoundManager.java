// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: the set of playing sounds; nothing is heard.
// As Minecraft does, it warns of and does not play an event with no sounds.json entry or a missing sound file.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Set<SoundInstance> playing = new LinkedHashSet<>();

    public Set<SoundInstance> playing() {
        return playing;
    }

    public void m_120367_(SoundInstance sound) {
        String problem = problem(sound.getLocation());
        if (problem != null) {
            System.out.println("WARN " + problem);
            return;
        }
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /**
     * Only calls tick on each tickable sound; a sound that reports itself stopped stays in the
     * set, where Minecraft's engine stops and drops it.
     */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
            }
        }
    }

    /**
     * Reads only the first sounds.json the class loader finds for the namespace, where Minecraft
     * merges those of every resource pack.
     */
    private static String problem(ResourceLocation event) {
        URL sounds = resource(event.getNamespace(), "sounds.json");
        JsonElement entry = null;
        if (sounds != null) {
            try (Reader reader = new InputStreamReader(sounds.openStream(), StandardCharsets.UTF_8)) {
                entry = JsonParser.parseReader(reader).getAsJsonObject().get(event.getPath());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        if (entry == null) {
            return "Unable to play unknown soundEvent: " + event;
        }
        for (JsonElement sound : entry.getAsJsonObject().getAsJsonArray("sounds")) {
            String name = sound.isJsonObject() ? ((JsonObject) sound).get("name").getAsString() : sound.getAsString();
            ResourceLocation file = ResourceLocation.m_135820_(name);
            if (resource(file.getNamespace(), "sounds/" + file.getPath() + ".ogg") == null) {
                return "File " + file.getNamespace() + ":sounds/" + file.getPath() + ".ogg does not exist, cannot play " + event;
            }
        }
        return null;
    }

    private static URL resource(String namespace, String path) {
        return SoundManager.class.getClassLoader().getResource("assets/" + namespace + "/" + path);
    }
}
