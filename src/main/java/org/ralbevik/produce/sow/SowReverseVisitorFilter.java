package org.ralbevik.produce.sow;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

/**
 * Filtro de directorios usado por el Visitor en el proceso inverso.
 */
public class SowReverseVisitorFilter implements FileFilter {

  /** Nombres de los directorios excluidos, o null si no hay ninguno. */
  private Set excluded;

  public SowReverseVisitorFilter(Set excluded)
  {
    this.excluded = excluded;
  }

  /** Acepta solo directorios cuyo nombre no este excluido. */
  public boolean accept(File f) {
    if(f.isDirectory()) {
      // Matched by bare name, so an excluded name skips that directory at any depth.
      if(excluded != null && excluded.contains(f.getName()))
        return false;
      else
        return true;
    } else { 
      // Plain files are never accepted.
      return false;
    }
  }
}
