package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Stand-in for the Bukkit API: YAML values read and written by dotted paths such as "a.b.c".
public class ConfigurationSection {

	private final Map<String, Object> values;
	private ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * The deep flag is ignored, giving only top-level keys; Bukkit also lists nested paths when it
	 * is true.
	 */
	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}

	/**
	 * deep is ignored here too.
	 */
	public Map<String, Object> getValues(boolean deep) {
		return values;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/**
	 * Creates the sections on the way; a null value removes the last key.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.compute(keys[keys.length - 1], (key, old) -> value);
	}
}
