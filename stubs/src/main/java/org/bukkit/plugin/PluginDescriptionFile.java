package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.YamlConfiguration;

// Stand-in for the Bukkit API: a plug-in's plugin.yml.
public class PluginDescriptionFile extends YamlConfiguration {

	public PluginDescriptionFile(InputStream stream) {
		super(loadConfiguration(stream).getValues(false));
	}

	public String getName() {
		return getString("name");
	}

	public String getVersion() {
		return getString("version");
	}

	/**
	 * Missing main gives null; Bukkit throws instead.
	 */
	public String getMain() {
		return getString("main");
	}
}
