// Stand-in for Minecraft's net.minecraft.locale.Language: en_us from every loaded mod's assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Map<String, String> STRINGS = new HashMap<>();

    private Language() {
    }

    public static void load(Iterable<String> namespaces) {
        STRINGS.clear();
        try {
            for (String namespace : namespaces) {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        STRINGS.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String translate(String key, Object... args) {
        // Arguments go through String.format, so any Java format specifier works; Minecraft's
        // translations accept only %s and its numbered form.
        String format = STRINGS.getOrDefault(key, key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return String.format(format, values);
        } catch (IllegalFormatException exception) {
            return format;
        }
    }
}
