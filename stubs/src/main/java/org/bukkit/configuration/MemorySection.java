// Stand-in for the Paper API (see README): a configuration section held in memory.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values by key, where a nested section is a MemorySection. "a.b" is key b of section a.
 */
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object section = values.get(path.substring(0, dot));
        return section instanceof MemorySection child ? child.get(path.substring(dot + 1)) : null;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    /**
     * Creates the sections on the way that do not exist yet.
     */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            values.put(path, value);
            return;
        }
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        if (section == null) {
            section = createSection(path.substring(0, dot));
        }
        section.set(path.substring(dot + 1), value);
    }

    /**
     * Copies a map as YAML reads it, nested maps becoming sections.
     */
    protected void setAll(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map<?, ?> nested) {
                ((MemorySection) createSection(entry.getKey().toString())).setAll(nested);
            } else {
                values.put(entry.getKey().toString(), entry.getValue());
            }
        }
    }
}
