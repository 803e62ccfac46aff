// Stand-in for the Bukkit API: a configuration of dotted paths with defaults, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {

	/**
	 * The values, a section being a nested map.
	 */
	protected Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		Map<String, Object> section = defaults;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = section.get(keys[i]);
			if (!(next instanceof Map))
				section.put(keys[i], next = new LinkedHashMap<String, Object>());
			section = cast(next);
		}
		section.put(keys[keys.length - 1], value);
	}

	/**
	 * The value at the path, else its default, else null.
	 */
	public Object get(String path) {
		Object v = find(values, path);
		return v != null ? v : find(defaults, path);
	}

	public String getString(String path) {
		Object v = get(path);
		return v != null ? v.toString() : null;
	}

	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/**
	 * The value at the path, else def (not the default added for it).
	 */
	public int getInt(String path, int def) {
		Object v = find(values, path);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public double getDouble(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/**
	 * The value at the path, else def (not the default added for it).
	 */
	public double getDouble(String path, double def) {
		Object v = find(values, path);
		return v instanceof Number ? ((Number) v).doubleValue() : def;
	}

	public boolean getBoolean(String path) {
		Object v = get(path);
		return v instanceof Boolean && (Boolean) v;
	}

	/**
	 * Writes saveToString to the file, creating its folders.
	 */
	public void save(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	/**
	 * What saving writes: the values, with the defaults they lack when copyDefaults is on.
	 */
	protected Map<String, Object> toSave() {
		return options.copyDefaults() ? merge(values, defaults) : values;
	}

	private static Map<String, Object> merge(Map<String, Object> values, Map<String, Object> defaults) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(values);
		for (Map.Entry<String, Object> d : defaults.entrySet()) {
			Object v = out.get(d.getKey());
			if (v == null)
				out.put(d.getKey(), d.getValue());
			else if (v instanceof Map && d.getValue() instanceof Map)
				out.put(d.getKey(), merge(cast(v), cast(d.getValue())));
		}
		return out;
	}

	private static Object find(Map<String, Object> section, String path) {
		Object v = section;
		for (String key : path.split("\\.")) {
			if (!(v instanceof Map))
				return null;
			v = ((Map<?, ?>) v).get(key);
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> cast(Object map) {
		return (Map<String, T>) map;
	}
}
