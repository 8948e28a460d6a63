// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: saved data by id in <world>/data/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        return (T) cache.computeIfAbsent(id, ignored -> {
            Path file = file(id);
            if (!Files.exists(file)) {
                return create.get();
            }
            try (DataInputStream input = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                return load.apply(((CompoundTag) Tag.read(input.readByte(), input)).m_128469_("data"));
            } catch (IOException exception) {
                // A file that cannot be read throws here, where Minecraft logs the error and
                // creates fresh data instead.
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() {
        try {
            Files.createDirectories(dataFolder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().isDirty()) {
                    continue;
                }
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
                try (DataOutputStream output = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file(entry.getKey()))))) {
                    output.writeByte(root.getId());
                    root.write(output);
                }
                entry.getValue().setDirty(false);
            }
        } catch (IOException exception) {
            // A failed write throws here instead of being logged as in Minecraft, and the entries
            // after it stay dirty.
            throw new UncheckedIOException(exception);
        }
    }

    private Path file(String id) {
        return dataFolder.resolve(id + ".dat");
    }
}
