/*
 * Reads command-line options, builds a Sower over the project in the working directory, and calls
 * one of its stepping methods until it returns false. The same instance listens to the Sower's
 * events: some callbacks print progress marks, while others add to counters that printStatistics
 * reads once the loop ends. The static textDisplayer is set at the start of main, and every usage
 * or progress message depends on it.
 */
package org.ralbevik.produce.sow;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.produce.AbstractProcess;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.project.SlideShowProject;

/**
 * Proceso Sow de linea de comandos. Controla las opciones, lanza el
 * objeto <code>Sower</code> sobre el proyecto del directorio actual
 * y muestra el avance y las estadisticas a partir de los eventos
 * recibidos.
 */
public final class Process extends AbstractProcess implements SowEventListener {

  /** Argumento para las opciones de invertir el proceso */
  private static final String REVERSE_ARG_NAME = "-reverse";
  /** Argumento para las opciones de importar de un repositorio */
  private static final String REPOSITORY_ARG_NAME = "-repository";
  /** Mensajes del paquete */
  private static TextDisplayer textDisplayer;

	/** Numero de directorios de imagenes visitados */
  private int nbVisitedDir = 0;
  /** Numero de imagenes procesadas */
  private int nbReadedImages = 0; 
	/** Numero de ficheros de contenido usados como informacion previa */
  private int nbReadedSlideshowContent = 0;
  /** Numero de ficheros de contenido escritos */
  private int nbWrotenSlideshowContent = 0;
  /** Numero de ficheros de contenido nuevos */
  private int nbNewSlideshowContent = 0;

  /** Constructor privado, solo se instancia desde main */
  private Process() {
  }


  /**
   * Metodo principal de la clase. Procesa las opciones desde
   * la linea de comandos y lanza la siembra.
   */
  public static void main(String[] args) {
    // This must run before any call to displayUsage, since displayUsage reads textDisplayer.
    textDisplayer = TextDisplayManager.createTextDisplayFor(Process.class);
    if (args.length > 3 )
      { displayUsage(); System.exit(0); }

    boolean reverse = false;
    boolean repository = false;
    String dirs = null;

    // These are the accepted forms: no arguments; -version or -legal alone; "-select dirs"; or
    // -reverse or -repository, alone or followed by "-select dirs". For example, "-reverse -select
    // a" sets reverse and dirs to "a". "-reverse a" has two arguments, so it fails the -select
    // check and shows usage.
    if((args.length == 1) && (args[0].equals("-version") || args[0].equals("-legal")))
      {
        if(args[0].equals("-version")) {
          printVersion(); System.exit(0);
        } else {
          printLegal(); System.exit(0);
        }
      }
      else if(args.length == 2)
      {
        // With exactly two arguments, only "-select dirs" is valid, so neither mode flag can be
        // combined with a selection in this branch.
        if(!args[0].equals("-select"))
          { displayUsage(); System.exit(0); }
        dirs = args[1];
      }
      else if(args.length >= 1 && args[0].equals(REVERSE_ARG_NAME))
      {
        reverse = true;
        if(args.length == 3 && !args[1].equals("-select"))
          { displayUsage(); System.exit(0); }
        else if(args.length == 3)
          dirs = args[2];
      }
      else if(args.length >= 1 && args[0].equals(REPOSITORY_ARG_NAME))
      {
        repository = true;
        if(args.length == 3 && !args[1].equals("-select"))
          { displayUsage(); System.exit(0); }
        else if(args.length == 3)
          dirs = args[2];
      }
      else if(args.length != 0)
        { displayUsage(); System.exit(0); }
        // This is also reached with no arguments, which means a plain sow over every directory
        // with no selection.
        new Process().doSowing(reverse, repository, dirs);
  }

  private void doSowing(boolean reverse, boolean repository, String dirs)
  {
    File projectDir = new File(System.getProperty("user.dir"));
    SlideShowProject project = new SlideShowProject(projectDir);
    if(!project.isProject())
      { displayNotAProjectMessage(projectDir); return; }
    // A null selection tells the Sower to process every directory.
    Set selection = null;
    if(dirs != null)
      {
        File base = null;
        // The selection is resolved against the root that the chosen mode walks. main never sets
        // both flags at once.
        if(repository) {
          base = project.getRepositoryDirectory();
        } else if(reverse) {
          base = project.getOriginDiretory();
        } else {
          base = project.getSrcDirectory();
        }
        selection = buildSelection(base, dirs);
        // An empty selection matches nothing, so usage is shown and the process exits instead of
        // sowing.
        if(selection.isEmpty()) 
          { displayUsage(); System.exit(0); }
      }
    // The listener and the project are set before the first step, so every event from the first
    // step is counted.
    Sower sower = new Sower();
    sower.setSelection(selection);
    sower.addListener(this);
    sower.setProject(project);
    if(reverse)
      {
        System.out.println(textDisplayer.getString("message.reverse.process"));
      }
    else
      {
        System.out.print(textDisplayer.getString("message.sow.process"));
        if(repository) System.out.print(' ' + textDisplayer.getString("message.sow.repository"));
        System.out.println("...");
      }
    Date d0 = new Date();
    try
    {                
    	// Each call does one step and returns true while work remains. A SowException from any
    	// step skips the statistics and prints the exception.
    	if(reverse) {
    		while(sower.reverseSows());
    	} else if(repository) {
        while(sower.sowsFromRepository());
      } else {
        while(sower.sows());
      }
      printStatistics(d0, new Date());
    }
    catch(SowException e)
    {
      System.out.println(e);
    }
  }

  private void printStatistics(Date d0, Date d1)
  {
    // The elapsed time is formatted as minutes:seconds.millis. GMT keeps the zone offset from
    // shifting it, so a difference of 83250 ms prints "01:23.250".
    DateFormat df = new SimpleDateFormat("mm:ss.SSS");
    df.setTimeZone(TimeZone.getTimeZone("GMT"));
    // d0 is reused to hold the difference between the two instants instead of a start time.
    d0.setTime(d1.getTime() - d0.getTime());
    System.out.println(textDisplayer.getString("message.sow.done") + ' ' + df.format(d0));
    System.out.println("   " + nbVisitedDir + "  " + textDisplayer.getString("message.sow.visited"));
    // Updated files are all written files minus newly created ones. For example, 5 written and 2
    // new prints 3 updated.
    System.out.print("   " + (nbWrotenSlideshowContent - nbNewSlideshowContent) 
                         + "  " + textDisplayer.getString("message.sow.updated.slideshows"));
    System.out.println(" " + textDisplayer.getString("message.sow.on") + ' ' + nbReadedSlideshowContent + ' ' + textDisplayer.getString("message.sow.existing.slideshows"));
    System.out.println("   " + nbNewSlideshowContent 
                         + "  " + textDisplayer.getString("message.sow.new.slideshows"));
    System.out.println("   " + nbReadedImages
                         + "  " + textDisplayer.getString("message.sow.images.number"));
    System.out.println();
  }

  protected static void displayUsage()
  {
    System.out.println(textDisplayer.getString("usage.intro"));
    AbstractProcess.displayUsage();
    System.out.println("    " + textDisplayer.getString("usage.reverse"));
    System.out.println("    " + textDisplayer.getString("usage.repository"));
    System.out.println("    " + textDisplayer.getString("usage.select"));
    System.out.println("    " + textDisplayer.getString("usage.usage"));
  }

	public void visitingInDirectory(DirectoryActionEvent event)
  {
    if(event.isSelected()) {
      nbVisitedDir++;
      File dir = event.getDirectory();
      String path = dir.getPath();
      // The directory name is indented by the index of the last separator in its path. For
      // example, "src/a/b" has its last separator at index 5, so 5 spaces are printed before "b".
      int index = path.lastIndexOf(File.separatorChar);
      for(int i = 0 ; i < index ; i++)
        System.out.print(' ');
      System.out.print(dir.getName());
    }
  }

	public void resizingImage(DirectoryActionEvent event)
  {
    // One "o" per resized image, printed on the same line as the directory name.
    System.out.print("o");
  }

  public void inDirectoryVisited(DirectoryActionEvent event)
  {
      // A newline is printed only for selected directories, matching visitingInDirectory, which
      // printed a name only for those.
      if(event.isSelected())
        System.out.println();
  }

  public void readingImage(DirectoryActionEvent event)
  {
    // One dot per image read, counted for the statistics.
    nbReadedImages++;
    System.out.print('.');
  }

  /** Cuando se ha acabado de leer la imagen */
  public void imageReaded(DirectoryActionEvent event)
  {
  }
  
	public void slideshowContentReaded(DirectoryActionEvent event)
  {
    nbReadedSlideshowContent++;
  }

	public void copyingContentDir(DirectoryActionEvent event)
  {
  }

  /** Cuando se comienza a escribir el fichero de contenido */
	public void writingSlideshowContent(DirectoryActionEvent event)
  {
    nbWrotenSlideshowContent++;
  }

  public void slideshowContentWroten(DirectoryActionEvent event)
  {
  }

	public void slideshowContentCreated(DirectoryActionEvent event)
  {
    nbNewSlideshowContent++;
  }

  public void copyingImage(DirectoryActionEvent event)
  {
  }

  public void imageResized(DirectoryActionEvent event)
  {
  }

  public void outDirectoryVisited(DirectoryActionEvent event)
  {
  }
  
  public void visitingOutDirectory(DirectoryActionEvent event) 
  {}
}
