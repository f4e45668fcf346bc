// Stand-in for the Bukkit API: only what HiHead calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML settings; a dotted path such as "a.b" names key b in section a. */
public class FileConfiguration {

    private final Map<String, Object> defaults;
    private Map<String, Object> values = new LinkedHashMap<>();
    private final Options options = new Options();

    /** Reads file where it exists, with the YAML in defaults (may be null) for the keys it lacks. */
    public FileConfiguration(InputStream defaults, File file) {
        this.defaults = defaults == null ? new LinkedHashMap<>() : new Yaml().load(defaults);
        try {
            Map<String, Object> read = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            if (read != null) {
                values = read;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Options options() {
        return options;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        // Unlike Bukkit, which removes a key set to null, this keeps the key with a null value.
        // Where a dotted path passes through a value that is not a section, the cast below throws,
        // whereas Bukkit replaces that value with a new section.
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    /** Writes the values set or read, and with copyDefaults also the defaults they lack. */
    public void save(File file) {
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(file.toPath(), new Yaml(style).dump(options.copyDefaults ? merge(defaults, values) : values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = get(values, path);
        return value != null ? value : get(defaults, path);
    }

    private static Object get(Map<String, Object> section, String path) {
        Object value = section;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> merged = new LinkedHashMap<>(defaults);
        values.forEach((key, value) -> merged.merge(key, value, (old, now) -> old instanceof Map && now instanceof Map
                ? merge((Map<String, Object>) old, (Map<String, Object>) now) : now));
        return merged;
    }

    public static class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
