// Stand-in for the Bukkit API: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

public final class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	/**
	 * usage is what the sender gets when the executor returns false ("/name" unless plugin.yml
	 * says otherwise; empty for nothing).
	 */
	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
		if (!success && !usage.isEmpty())
			for (String line : usage.replace("<command>", commandLabel).split("\n"))
				sender.sendMessage(line);
		return success;
	}
}
