// Stand-in for Minecraft's MutableComponent: text with styles; translations come from assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        styles.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        // Only the en_us files of the minecraft namespace and of the key's second segment are
        // read, from the classpath, whereas Minecraft uses the selected language across all loaded
        // resources.
        String format = translate(key);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            // Java's String.format accepts more specifiers than Minecraft translations do, since
            // those allow only %s, %n$s and %%.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /** The text, then its styles in brackets. */
    @Override
    public String toString() {
        return styles.isEmpty() ? getString() : getString() + " " + styles;
    }

    /** Looks the key up in the minecraft lang file and in that of the namespace the key names second. */
    private static synchronized String translate(String key) {
        String[] parts = key.split("\\.");
        load("minecraft");
        if (parts.length > 1) load(parts[1]);
        return LANGUAGE.getOrDefault(key, key);
    }

    private static void load(String namespace) {
        if (!LOADED.add(namespace)) return;
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
