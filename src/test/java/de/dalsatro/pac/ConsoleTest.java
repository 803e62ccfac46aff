package de.dalsatro.pac;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server on a fresh plugins/ folder, with the plug-in enabled as a server
 * does, and feeds it console lines.
 */
public abstract class ConsoleTest {

	protected CraftServer server;
	private ByteArrayOutputStream output;

	@BeforeEach
	void firstStart() throws UnsupportedEncodingException {
		new File("plugins/Prime/config.yml").delete();
		start();
	}

	/**
	 * A new server that runs the lines before it enables the plug-in, as after a reload.
	 */
	protected void start(String... before) throws UnsupportedEncodingException {
		output = new ByteArrayOutputStream();
		server = new CraftServer(new PrintStream(output, true, "UTF-8"));
		for (String line : before)
			server.runLine(line);
		server.enablePlugin();
	}

	/**
	 * Runs the lines, each of which may hold several, and returns what they printed.
	 */
	protected String run(String... lines) {
		int start = output.size();
		for (String line : lines)
			for (String l : line.split("\n"))
				server.runLine(l);
		return new String(output.toByteArray(), start, output.size() - start, StandardCharsets.UTF_8);
	}

	/**
	 * What /analyse shows of a player: his average ping and each violation level above 0, as
	 * "[console] [Prime] >>  Speed: VL 1".
	 */
	protected String analyse(String name) {
		return run("console analyse " + name);
	}

	/**
	 * The check's violation level that /analyse shows for the player, 0 when none is shown.
	 */
	protected int vl(String name, String check) {
		Matcher m = Pattern.compile(" " + check + ": VL (\\d+)").matcher(analyse(name));
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	/**
	 * The lines n times over.
	 */
	protected static String times(int n, String lines) {
		return String.join("\n", Collections.nCopies(n, lines));
	}

	/**
	 * The moves of a plain jump from the ground at y 64, as a client sends them.
	 */
	protected static String jump(String name, double x, double z) {
		double[] ys = { 64.41999998688698, 64.7531999805212, 65.00133597911215, 65.16610926093821, 65.24918707874468,
				65.25220334025373, 65.17675927506424, 65.02442408821369, 64.79673560066586, 64.49520004315022, 64.12129243741466 };
		StringBuilder lines = new StringBuilder();
		for (double y : ys)
			lines.append("move ").append(name).append(' ').append(x).append(' ').append(y).append(' ').append(z).append(" air\n");
		return lines.append("move ").append(name).append(' ').append(x).append(" 64 ").append(z).append(" ground").toString();
	}
}
