package com.jallaren.system;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps one plain "sh" process and one lazily started "su" process. Error output of both is merged
 * into their input streams.
 */
public class ShellCommand {

	public enum UserTypeForRunCommandInShell {
		ROOT, NONROOT
	}

	private static ShellCommand instance;

	private DataOutputStream shellOutput;
	private DataInputStream shellInput;
	private DataOutputStream suOutput;
	private DataInputStream suInput;
	private Process suProcess;

	/**
	 * Lazily creates the single instance. The constructor starts the "sh" process right away.
	 */
	public static ShellCommand getInstance() {
		if (instance == null) {
			instance = new ShellCommand();
		}
		return instance;
	}

	private ShellCommand() {
		init();
	}

	private void init() {
		openShell();
	}

	private void openShell() {
		try {
			// Closes the previous shell's streams before a new "sh" process replaces them.
			if (shellOutput != null) {
				shellOutput.close();
			}
			if (shellInput != null) {
				shellInput.close();
			}
			Process proc = new ProcessBuilder().command("sh")
					.redirectErrorStream(true).start();
			shellOutput = new DataOutputStream(proc.getOutputStream());
			shellInput = new DataInputStream(proc.getInputStream());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DataInputStream getSuInputStream() {
		try {
			// Starts "su" when no running session exists. On IOException the fields keep their previous values and null is returned.
			if (suOutput == null || suInput == null || suExited()) {
				suProcess = new ProcessBuilder().command("su")
						.redirectErrorStream(true).start();
				suOutput = new DataOutputStream(suProcess.getOutputStream());
				suInput = new DataInputStream(suProcess.getInputStream());
			}
			return suInput;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean suExited() {
		if (suProcess == null) {
			return true;
		}
		try {
			suProcess.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
			return false;
		}
	}

	/**
	 * suOutput and suProcess are set only by getSuInputStream, so that method must succeed first.
	 * waitFor blocks until su exits, so the commands must end the session; a later call starts a
	 * new one.
	 */
	public void runCommands(String... commands) {
		try {
			if (suProcess != null && suExited()) {
				getSuInputStream();
			}
			for (String cmd : commands) {
				suOutput.writeBytes(cmd + "\n");
			}
			suOutput.flush();
			suProcess.waitFor();
			return;
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
