// Stand-in for CraftBukkit's start: the stand-in server with the plug-in, fed console lines on standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class Main {

	/**
	 * Enables the plug-in, then runs each line of standard input; when that is not a terminal each
	 * line is echoed as "> line" first.
	 */
	public static void main(String[] args) throws IOException {
		CraftServer server = new CraftServer(System.out);
		server.enablePlugin();
		boolean echo = System.console() == null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (echo && !line.trim().isEmpty())
				System.out.println("> " + line);
			server.runLine(line);
		}
		server.disablePlugin();
	}
}
