package com.briravik.android.utils;

import java.io.IOException;

/**
 * Runs command lines through the system shell.
 */
public class ShellCommand {
	public final Shell sh = new Shell();

	public static class Shell {
		/**
		 * Runs the command line with "sh -c" and waits until it ends.
		 */
		public Process run(String command) throws IOException {
			Process p = Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return p;
		}
	}
}
