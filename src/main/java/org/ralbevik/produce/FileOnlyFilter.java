/*
 * Accepts regular files whose name, not path, is absent from the exclusion set; a null exclusion
 * accepts every file, and directories never pass.
 */
package org.ralbevik.produce;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

public class FileOnlyFilter implements FileFilter {
	
	private Set exclusion;
	
	public FileOnlyFilter(Set exclusion) {
		this.exclusion = exclusion;
	}

	public boolean accept(File f) {
		if (f.isFile()) {
			return (this.exclusion == null) ? true : !this.exclusion.contains(f.getName());
		}
		return false;
	}

}
