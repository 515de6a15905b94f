package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API: loads YAML with SnakeYAML; a missing file loads empty.
public class YamlConfiguration extends FileConfiguration {

	public YamlConfiguration(Map<String, Object> values) {
		super(values);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream stream = new FileInputStream(file)) {
			return loadConfiguration(stream);
		} catch (IOException e) {
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		Object loaded = new Yaml().load(stream);
		return new YamlConfiguration(loaded instanceof Map ? withStringKeys((Map<?, ?>) loaded) : new LinkedHashMap<>());
	}

	// Keys such as the spawn numbers load as integers; paths look them up as text
	private static Map<String, Object> withStringKeys(Map<?, ?> loaded) {
		Map<String, Object> values = new LinkedHashMap<>();
		loaded.forEach((key, value) -> values.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
		return values;
	}
}
