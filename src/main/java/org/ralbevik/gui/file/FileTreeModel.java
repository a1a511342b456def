package org.ralbevik.gui.file;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.file.DirectoryObserver;
import org.ralbevik.file.DirectoryVisitor;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.util.tree.TreeModel;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.SlideShowFileFilter;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;

/**
 * Tree of the project location plus its repository and origin directories. As a DirectoryObserver
 * it is filled through inDirectory, which DirectoryVisitor calls for each directory.
 */
public class FileTreeModel extends TreeModel implements DirectoryObserver {
	
	/**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = -6442770260626455406L;

    private File rootDirectory;

    SlideShowProject project;

    private File baseDirOfVisit;
    
	/**
	 * @uml.property  name="fileManager"
	 * @uml.associationEnd  
	 */
	private FileManager fileManager;

	/**
	 * Filter to ignore the build directory content
	 * @uml.property  name="notInBuild"
	 */
	private FileFilter notInBuild = new FileFilter() {
		
		public boolean accept(File file) {

			// The project is read when the filter is called, so the field must be set before any
			// visit. The two-argument constructor assigns it before init.
			return !project.isInBuild(file);
		}
	} ;

    public FileTreeModel()
    {
       super(new DefaultMutableTreeNode(null));
    }

    public FileTreeModel(FileManager fileManager, SlideShowProject project)
    {
    	super(new DefaultMutableTreeNode("RalbeVik"));

        this.project = project;
    	this.fileManager = fileManager;
        rootDirectory = project.getLocation();

        // Without a project location the model holds only its root.
        if(rootDirectory != null)
            init();
    }


    public void repositoryNodesChanged() {

    	DefaultMutableTreeNode node = getNodeFromUserObject(project.getRepositoryDirectory());
    	
		nodeChanged(node);
		
		// The enumeration includes the node itself, so that node is notified twice.
		Enumeration e = node.depthFirstEnumeration();
		
		while (e.hasMoreElements())
			nodeChanged((DefaultMutableTreeNode)e.nextElement());
		
		node = getNodeFromUserObject(project.getSrcDirectory());
		
		nodeChanged(node);
		
	}

	public void originNodeChanged() {
    	DefaultMutableTreeNode node = getNodeFromUserObject(project.getOriginDiretory());
    	
		nodeChanged(node);
				
		node = getNodeFromUserObject(project.getSrcDirectory());
		
		nodeChanged(node);
	}
    
    private void init()
    {
        if(rootDirectory != null) {
        	addDirHierarchy(rootDirectory);

        	// The src directory is shown even when it is missing, as a leaf under the project
        	// location.
        	if (!project.getSrcDirectory().exists()) {
        		// even if it does not exist, we need it here in the view
        		addNodeForUserObject(getNodeFromUserObject(project.getLocation()), project.getSrcDirectory());
        	}
        }

        File repository = project.getRepositoryDirectory();
        if(repository!=null) {
            addExternalHierarchy(repository);
        }

        File origin = project.getOriginDiretory();
        if(origin!=null) {
            addExternalHierarchy(origin);
        }
    }


    /**
     * Visits the directory depth-first, adding its nodes through this
     * observer, and returns the node of the directory.
     */
    public DefaultMutableTreeNode addDirHierarchy(File directory){
     
    	if(directory.exists()) {
            // The base is saved and restored because createNeededNodes can start a nested visit.
            // During a visit, paths are relative to the visited directory's parent: visiting
            // /p/repo makes /p/repo/a resolve to "repo", "a".
            File baseDirSaved = baseDirOfVisit;
            baseDirOfVisit = directory.getParentFile();
            DirectoryVisitor visitor = new DirectoryVisitor(this, notInBuild, new SlideShowFileFilter(project.getProperties()));
            visitor.visit(directory);
            baseDirOfVisit = baseDirSaved;
        }
            
        return getNodeFromUserObject(directory);
    }

    /**
     * Only the direct children of the skins directory are added.
     */
    private void addSkins(DefaultMutableTreeNode parent, File skinsDir){
        DefaultMutableTreeNode node = addNodeForUserObject(parent, skinsDir);
        File[] listF = skinsDir.listFiles();
        addNodeForUserObject(node, listF);
    }

    /**
     * A missing external root still appears, as a single node inserted first under the project
     * location.
     */
    private void addExternalHierarchy(File hierarchyRoot)
    {
        if(hierarchyRoot.exists()) {
            addDirHierarchy(hierarchyRoot);
        } else {
             DefaultMutableTreeNode parent = getNodeFromUserObject(project.getLocation());
             parent.insert(new DefaultMutableTreeNode(hierarchyRoot), 0);
        }
    }


    /**
     * createNeededNodes: use to create the branch and add the node to the view, if they dont exist
     */
     public DefaultMutableTreeNode createNeededNodes(File file){

        File f;
        // Outside any visit, paths are relative to the project location.
        File baseDir = (baseDirOfVisit == null ? rootDirectory : baseDirOfVisit);

        String[] path = FileHelper.decomposePath(FileHelper.relativePath(baseDir, file));
  	    f = baseDir;

        // The walk starts at the project location node, so branches for external directories are
        // hung below it.
        DefaultMutableTreeNode node = getNodeFromUserObject(rootDirectory);

        for(int i = 0; i < path.length; i++){
            f = new File(f, path[i]);
            DefaultMutableTreeNode n = getChildNodeFromUserObject(node, f);
            if(n == null)
            {
                // Only the final path component, when it is a directory, is filled with its whole
                // hierarchy. Intermediate directories get bare nodes, and so does a skin, which a
                // visit skips (see inDirectory and addSkins).
                if(f.equals(file) && file.isDirectory() && !SlideShowProject.isSkinFile(file))
                   n = addDirHierarchy(f);
                else
                   n = addNodeForUserObject(node, f);
            }
            node = n;
        }
        return node;
    }

    public boolean inDirectory(File directory){
    
    	// Skin files get no node here. Skin directories are added through addSkins.
    	if (SlideShowProject.isSkinFile(directory))
    		return false;
    	
    	SlideShowProperties properties = project.getProperties();
    	
    	// A directory without a parent, such as a file-system root, adds nothing.
    	File parent = directory.getParentFile();

        if(parent != null) {

            DefaultMutableTreeNode pNode = null;
 
            // find parent node
        	pNode = getNodeFromUserObject(parent);
        	
            if(pNode == null) { 
            	
            	// without a parent node, use the project location node
            	// or else the root node
            	
            	DefaultMutableTreeNode node = getNodeFromUserObject(project.getLocation());

            	pNode = (node == null ? (DefaultMutableTreeNode) root : node);
            }
            
            if (SlideShowProject.isSkinsRootDirectory(directory)) {
            	
        	   addSkins(pNode, directory);
        	   
        	   // Every path through this method returns false.
        	   return false;
        	   
            } else {
            	
            	// add the directory node
            	DefaultMutableTreeNode node = addNodeForUserObject(pNode, directory);
            	
            	boolean slideshowDir = SlideShowDirectory.isSlideshowDirectory(directory, project.getProperties());
            	
            	if (slideshowDir) {
            		
            		if (fileManager.isShowImageInSlideShowsTreeFilter()) {
            			
            			File imgDir = SlideShowDirectory.imageDirectory(directory, project.getProperties());

            			// add in a first step the directory under the slideshow one
            			// without files. The files are added in second step

            			DefaultMutableTreeNode imgNode = node;
            			
            			// if imagdir is not the same dir as this slideshow dir
            			
            			if (!imgDir.equals(directory)) {
            				// When the image directory is the slideshow directory itself, its
            				// images go on the slideshow node.
            				imgNode = addNodeForUserObject(node, imgDir); 
            			}
            			
                		// add all image files 
                		
                		addNodeForUserObject(imgNode, ImageFileHelper.listImageFiles(imgDir));
            		}
            		

            		// With the files filter off, a slideshow still shows its content file, but
            		// only if the file exists.
            		if (!fileManager.isShowFilesTreeFilter()) {
            		
                		// show the content file which is inside a slideshow
                		File fC = new File(directory, properties.getSlideshowContentFileName());
                		if (fC.exists())
                			addNodeForUserObject(node, fC);
            		}
            	}

                if (fileManager.isShowFilesTreeFilter()) {

                	// inside a slideshow only non-image files are added,
                	// elsewhere all plain files
 
                	File[] files = directory.listFiles(
                			slideshowDir ? 
                					ImageFileHelper.nonImageFileFilter 
									: 
									FileHelper.onlyFile);
                	
                	// listFiles gives null on an I/O error. Inside a slideshow, image files are
                	// left to the image-directory branch above.
                	if (files != null)
                		addNodeForUserObject(node, files);
                				
                } else {
                	
                	// if it is the main project directory then add the properties file
                	if (directory.equals(project.getLocation()))
       	        		addNodeForUserObject(node, project.getProperties().getPropertiesFile());  // add the main project file also
                	
        			// add the layout file of that directory
        			
        			File file = SlideShowProject.getLayoutFileInDir(directory);
        			if (file.exists())
        				addNodeForUserObject(node, file);
        		
                }
                
            }
            
        	return false;
        	
        
        }
        
        return false;
    }

    public boolean outDirectory(File directory){
        return false;
    }
 
}
