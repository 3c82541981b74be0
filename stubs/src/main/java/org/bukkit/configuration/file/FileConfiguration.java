// Stand-in of the Bukkit API, not the real one: a YAML file read and written with SnakeYAML, on dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	/** Reads the file, if there is one, and the defaults, if there are. */
	public FileConfiguration(File file, URL defaultsResource) {
		try {
			if (file.exists()) {
				read(new FileInputStream(file), values);
			}
			if (defaultsResource != null) {
				read(defaultsResource.openStream(), defaults);
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	private static void read(InputStream in, Map<String, Object> into) throws IOException {
		try (in) {
			flatten("", new Yaml().load(in), into);
		}
	}

	private static void flatten(String prefix, Object node, Map<String, Object> into) {
		if (node instanceof Map<?, ?> map) {
			map.forEach((key, value) -> {
				if (value instanceof Map) {
					flatten(prefix + key + ".", value, into);
				} else {
					// Only leaves are stored, so a path naming a section gives null here, where
					// Bukkit returns that ConfigurationSection.
					into.put(prefix + key, value);
				}
			});
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A present value of the wrong type gives false or 0 here; Bukkit falls back to the default
	 * instead.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	/** Writes the values, and the defaults too where copyDefaults is set. */
	@SuppressWarnings("unchecked")
	public void save(File file) {
		Map<String, Object> paths = new LinkedHashMap<>(values);
		if (copyDefaults) {
			defaults.forEach(paths::putIfAbsent);
		}
		Map<String, Object> tree = new LinkedHashMap<>();
		paths.forEach((path, value) -> {
			Map<String, Object> node = tree;
			String[] keys = path.split("\\.");
			for (int i = 0; i < keys.length - 1; i++) {
				node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
			}
			node.put(keys[keys.length - 1], value);
		});
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(tree, out);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
