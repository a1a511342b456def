package org.ralbevik.gui.project;

import java.io.File;

import org.ralbevik.file.FileHelper;
import org.ralbevik.file.SteppedDirectoryVisitor;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.produce.AbstractDirectoryAction;

/**
 * Class for analysing a project directory.
 */
public class ProjectAnalyzer extends AbstractDirectoryAction {

  private File location;

  /**
   * Shallowest depth holding images: 0 is the location itself, and -1 means none has been found.
   */
  private int imageMinDeep;

  private int imageCount;

  private File[] directoriesInLocation;

  private File possibleSrcDir;

  private File currentDirectory;

  private AbstractNewProjectDialog dialog;

  /**
   * Depth of the directory being visited. It rises on entering and falls on leaving, so the
   * location is seen at 0 and its children at 1.
   */
  private int deepness = -1;

  /**
   * Non-null only while an analyse runs. setLocation drops it so the next analyze call restarts.
   */
  private SteppedDirectoryVisitor visitor = null;

  public ProjectAnalyzer(AbstractNewProjectDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * @return the imageMinDeep.
   */
  public int getImageMinDeep() {
    return imageMinDeep;
  }

  /**
   * @return the currentDirectory.
   */
  protected File getCurrentDirectory() {
    return currentDirectory;
  }

  /**
   * Return the first level sub directories of the location.
   * @return an array of the location's sub directory.
   */
  public File[] getDirectoriesInLocation() {
    return directoriesInLocation;
  }

  /**
   * Number of found image files in the project tree directory.
   * @return number of found image files.
   */
  public int getImageCount() {
    return imageCount;
  }

  /**
   * @return the possible src dir for project or null if not.
   */
  public File getPossibleSrcDir() {
    return possibleSrcDir;
  }

  /**
   * @return true if the location has at least one sub directory.
   */
  public boolean hasDirectoyHierarchy() {
    // setLocation must be called first, otherwise the array is null.
    return directoriesInLocation.length > 0;
  }

  /**
   * @return true if the location has exactly one sub directory.
   */
  public boolean hasOnePossibleSrcDir() {
    return directoriesInLocation.length == 1;
  }


  /**
   * Define the root of a project tree directory.
   * @param location root of a project tree directory.
   */
  public void setLocation(File location) {
    visitor = null;
    this.location = location;
    // Listed once here. After the directories change on disk, updateAfterAddSrcDirectory lists
    // them again.
    directoriesInLocation = FileHelper.listDirectories(location);
  }

  public File getLocation() {
    return location;
  }

  /**
   * Process one step of the analyse of a project. 
   * @return true while the analyse is in progress.
   */
  public boolean analyze() {
    // The first call only sets up the visitor and returns true. Each later call does one step of
    // the walk.
    if (visitor == null) { // new analyse
      clear();
      visitor = new SteppedDirectoryVisitor(this);
      visitor.visitInitialization(location);
      return true;
    }
    boolean inProgress = visitor.step();
    if (!inProgress) {
      visitor = null;
      // A source directory is proposed only when no image lies in the location itself and there is
      // exactly one subdirectory. If images are only in location/photos, imageMinDeep is 1 and
      // photos is proposed.
      if (imageMinDeep > 0) {
        if (hasOnePossibleSrcDir()) {
          possibleSrcDir = FileHelper.listDirectories(location)[0];
        }
      }
    }
    return inProgress;
  }

  /**
   * Clear all images informations. 
   */
  private void clear() {
    deepness = 0;
    imageMinDeep = -1;
    imageCount = 0;
  }

  /**
   * Updates the analyse state once a source directory has been added to the location.
   */
  public void updateAfterAddSrcDirectory() {
    // After everything is moved into a new source directory, the images lie one level deeper. The
    // location must then have at least one subdirectory, and the first one listed is taken.
    imageMinDeep++;
    directoriesInLocation = FileHelper.listDirectories(location);
    possibleSrcDir = directoriesInLocation[0];
  }

  /* (non-Javadoc)
   * @see org.ralbevik.produce.AbstractDirectoryAction#doInDirectory(java.io.File, boolean)
   */
  public boolean doInDirectory(File directory, boolean selected) {
    currentDirectory = directory;
    int imageFileCount =  ImageFileHelper.countImageFiles(directory);
    if (imageFileCount > 0) {
      imageCount += imageFileCount;
      // The first directory holding images sets the depth, and later ones can only lower it.
      if (imageMinDeep == -1) {
        imageMinDeep = deepness;
      } else {
        if (deepness < imageMinDeep) {
          imageMinDeep = deepness;
        }
      }
    }
    deepness++;
    if (dialog != null) {
      // Progress is reported after every directory.
      dialog.displayAnalyseState(this);
    }
    return false;
  }

  /* (non-Javadoc)
   * @see org.ralbevik.produce.AbstractDirectoryAction#doOutDirectory(java.io.File, boolean)
   */
  public boolean doOutDirectory(File directory, boolean selected) {
    deepness--;
    return false;
  }

  /**
   * @return true while an analyse is running.
   */
  public boolean onAnalyze() {
    return visitor != null;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("ProjectAnalyser[deep=").append(getImageMinDeep());
    buff.append(" ; possible src =").append(possibleSrcDir).append("]");
    return buff.toString();
  }


}
