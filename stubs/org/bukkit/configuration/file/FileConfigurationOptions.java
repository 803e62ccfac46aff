// Stand-in for the Bukkit API: how a file configuration saves.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private boolean copyDefaults;
	private String header;

	public boolean copyDefaults() {
		return copyDefaults;
	}

	/**
	 * When true, saving also writes each default whose path has no value yet.
	 */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public String header() {
		return header;
	}

	public FileConfigurationOptions header(String value) {
		header = value;
		return this;
	}

	/**
	 * Would take the header from a default file configuration; the defaults here are single values
	 * without a header, so the header set here is written either way.
	 */
	public FileConfigurationOptions copyHeader(boolean value) {
		return this;
	}
}
