// Stand-in for NeoForge's ModList: the ids of the loaded mods, and the launcher's NeoForge boot.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new HashSet<>(Set.of("minecraft", "neoforge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /** Reads META-INF/neoforge.mods.toml and builds, with the mod bus, the @Mod class of each mod id it names. */
    public void load(IEventBus modBus) {
        URL url = ModList.class.getResource("/META-INF/neoforge.mods.toml");
        if (url == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        try {
            URI uri = url.toURI();
            Path toml = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/neoforge.mods.toml") : Path.of(uri);
            Path root = toml.getParent().getParent();
            // Only modId lines are read, by a pattern rather than a TOML parser, so other keys and
            // sections are ignored.
            Matcher ids = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml, StandardCharsets.UTF_8));
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(f -> f.toString().endsWith(".class")).toList();
            }
            while (ids.find()) {
                String modId = ids.group(1);
                mods.add(modId);
                for (Path file : classes) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name, false, ModList.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    // The class must have a public constructor taking only the mod bus; NeoForge
                    // also accepts constructors that take the mod container or the side.
                    if (mod != null && mod.value().equals(modId)) type.getConstructor(IEventBus.class).newInstance(modBus);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the NeoForge mods", e);
        }
    }
}
