// Stand-in for the Bukkit API: a file configuration in YAML, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * The file's values; a missing file gives an empty configuration, as does one that cannot be
	 * read (which is logged).
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile())
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				Object root = new Yaml().load(in);
				if (root instanceof Map)
					config.values = section((Map<?, ?>) root);
			} catch (IOException | RuntimeException e) {
				System.err.println("[SEVERE] Cannot load " + file + ": " + e);
			}
		return config;
	}

	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : map.entrySet())
			out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? section((Map<?, ?>) e.getValue()) : e.getValue());
		return out;
	}

	/**
	 * The header as "# " lines and a blank line, then the values in block style.
	 */
	@Override
	public String saveToString() {
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options().header() == null ? "" : "# " + options().header().replace("\n", "\n# ") + "\n\n";
		Map<String, Object> values = toSave();
		return header + (values.isEmpty() ? "" : new Yaml(style).dump(values));
	}
}
