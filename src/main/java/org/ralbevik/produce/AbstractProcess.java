/*
 * Shared helpers for command-line entry points: printing the version, the legal text, usage lines
 * and a not-a-project message, and turning a "-select" argument into a set of directories.
 * buildSelection resolves each name against the base directory and expands it recursively into all
 * its subdirectories. The result is the set that AbstractDirectoryAction.isSelectedDir tests.
 */
package org.ralbevik.produce;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import org.ralbevik.About;
import org.ralbevik.i18n.TextDisplayer;

public abstract class AbstractProcess {
	
	private static FileFilter directoryFilter = new FileFilter() {
		public boolean accept(File file) {
			return file.isDirectory();
		}
	};
	
	protected static final String SELECT_ARG_NAME = "-select";
	protected static final String VERSION_ARG_NAME = "-version";
	protected static final String LEGAL_ARG_NAME = "-legal";

	protected AbstractProcess() {
		super();
	}
	
	protected static void printVersion() {
		System.out.println(new StringBuffer().append("Xiss web version ").append(About.getVersion()).toString());
	}
	
	protected static void printLegal() {
		System.out.println(new StringBuffer().append("Xiss web ").append(About.getLegal()).toString());
	}
	
	
	protected static void displayUsage() {
		// Usage and message text comes from TextDisplayer keyed by this class, so each line is
		// localized.
		System.out.println(new StringBuffer().append("    ").append(TextDisplayer.getString("usage.version", AbstractProcess.class)).toString());
		System.out.println(new StringBuffer().append("    ").append(TextDisplayer.getString("usage.legal", AbstractProcess.class)).toString());
	}
	
	protected static void displayNotAProjectMessage(File projectDir) {
		StringBuffer buff = new StringBuffer();
		buff.append(TextDisplayer.getString("message.not.a.project.1", AbstractProcess.class));
		buff.append(projectDir);
		buff.append(TextDisplayer.getString("message.not.a.project.2", AbstractProcess.class));
		buff.append(System.getProperty("line.separator"));
		buff.append(System.getProperty("line.separator"));
		buff.append(TextDisplayer.getString("message.before.copy.properties.1", AbstractProcess.class));
		buff.append(System.getProperty("line.separator"));
		buff.append(TextDisplayer.getString("message.before.copy.properties.2", AbstractProcess.class));
		System.out.println(buff.toString());
	}
	 
	/**
	 * Splits arg on commas: "2004,2005/summer" under /p yields /p/2004, /p/2005/summer and every
	 * directory below them. Names that do not exist are reported and skipped. An empty arg gives
	 * an empty set, which selects nothing rather than everything.
	 */
	protected Set buildSelection(File baseDir, String arg) {
		Set selection = new HashSet();
		
		StringTokenizer token = new StringTokenizer(arg,",");
		File f;
		while(token.hasMoreTokens()) {
			f = new File(baseDir, token.nextToken());
			if (f.exists()) {
				this.addInSelection(f, selection);
			}
			else {
				// ResourceBundle.getBundle throws MissingResourceException if the bundle or key is
				// absent.
				System.out.println(new StringBuffer().append("   * ").append(ResourceBundle.getBundle(AbstractProcess.class.getName()).getString("unknown.dir")).append(" \"").append(f).append('"').toString());
			}
		}
		
		return selection;
	}
	
	private void addInSelection(File dir, Set selection) {
		selection.add(dir);
		// listFiles returns null for a plain file or on an I/O error, so a named file is added
		// alone without recursion.
		File[] subdirs = dir.listFiles(AbstractProcess.directoryFilter);
		if (subdirs == null) {
			return;
		}
		for (int i = 0; i < subdirs.length; i++) {
			this.addInSelection(subdirs[i],selection);
		}
	}

}
