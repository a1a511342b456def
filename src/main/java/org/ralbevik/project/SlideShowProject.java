package org.ralbevik.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.xml.MinimalLayoutDeserializer;
import org.ralbevik.file.DirectoryObserver;
import org.ralbevik.file.DirectoryVisitor;
import org.ralbevik.file.FileHelper;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.project.links.LinkedSlideshow;

/**
 * A project that can be used by the RalbeVik project properties.
 */
public class SlideShowProject {

    /**
     * Returns the file representing the layout file in the given directory. 
     * The returned file may not exist.
     */
    public static File getLayoutFileInDir(File file) {
        return new File(file, "layout.xml");
    }

    /**
     * Returns the skin file in the given directory.
     */
    public static File getSkinEditableFile(File skinDir) {
        return new File(skinDir, "skin.xml");
    }

    /** Returns <code>true</code> if the given file is the project properties file.
     * <code>false</code> otherwise.
     */
    public static boolean isProjectPropertiesFile(File f) {
        // Only the file name is compared, so a file with this name in any directory matches.
        return "ralbevik.properties".equals(f.getName());
    }

    public static boolean isSkinsRootDirectory(File f) {
        return f.getName().equals("skins");
    }

    /** Returns <code>true</code> if the given directory represent a skin, that is a
     * directory inside a "skins" directory that contains a skin file.
     */
    public static boolean isSkinFile(File f) {
        // A skin is a directory whose parent is named "skins" and which holds skin.xml.
        if(f.isDirectory() && isSkinsRootDirectory(f.getParentFile())){
            return getSkinEditableFile(f).exists();
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the given file is a layout file.
     */
    public static boolean isLayoutFile(File f) {
        return f.getName().equals("layout.xml");
    }

    /**
     * Returns <code>true</code> if the given file is a content file.
     */
    public static boolean isContentFile(File f) {
        return f.getName().equals("slideshow.xml");
    }

    private File location;
    private SlideShowProperties properties;
    private List linkedSlideshows;
    private List observers;

    /**
     * properties stay null when no project file exists. Methods that read properties need
     * isProject() to be true first.
     */
    public SlideShowProject(File location) {
        linkedSlideshows = new ArrayList();
        observers = new ArrayList();
        this.location = location;
        if(isProject()){
            initialize();
        }
    }
    
    /**
     * Also recomputes the linked slideshow groups, notifying observers if they changed.
     */
    public void initialize(){
        properties = new SlideShowProperties();
        properties.loadProperties(location);
        buildSetsOfLinkedSlideShow();
    }

    /** 
     * Returns <code>true</code> if the directory has a valid ralbevik project file.
     * If this method return <code>true</code> then the instance is fully initialized.
     * @return <code>true</code> if this is a valid ralbevik project directory. <code>false</code>
     * otherwise.
     */
    public boolean isProject(){
        return SlideShowProperties.propertiesExist(location);
    }

    public File getLocation() {
        return location;
    }
    
    /** 
     * Returns the identifier of the project, which is the absolute path of its folder in 
     * the file system.
     */
    public String getId() {
        return location.getAbsolutePath();
    }

    /**
     * The live list. It is replaced by a new list, not edited, when the groups change.
     */
    public List getLinkedSlideshows() {
        return linkedSlideshows;
    }
    
    public boolean hasLinkedSlideshows(){
        return ! linkedSlideshows.isEmpty();
    }
    
    /** 
     * Adds an observer to be notified when the object is modified.
     */
    public synchronized void addObserver(ProjectChangeObserver observer){
        observers.add(observer);
    }
    
    /** 
     * Removes an observer previously added to this object.
     */
    public synchronized void removeObserver(ProjectChangeObserver observer){
        observers.remove(observer);
    }
    
    /**
     * An empty list counts as consistent.
     */
    public boolean isLinkedSlideshowsConsistent() {
        for(Iterator iterator = linkedSlideshows.iterator(); iterator.hasNext();){
            LinkedSlideshow slideshow = (LinkedSlideshow)iterator.next();
            if(! slideshow.isConsistent()){
                return false;
            }
        }
        return true;
    }

    /** 
     * Recharge les proprietes du projet dans cette instance de Project.
     */
    public void reloadProperties(){
        // Unlike initialize, this does not recompute the linked slideshow groups.
        properties = new SlideShowProperties();
        properties.loadProperties(location);
    }

    public SlideShowProperties getProperties() {
        return properties;
    }
    
    /** 
     * Retourne le dossier racine des sources.
     */
    public File getSrcDirectory() {
        // The source root name from the properties is resolved against the project location.
        return new File(location, properties.getSrcRootDir());
    }
    
    /** 
     * Indicate if the given file point to the source directory of the current project.
     * It just compare the name of the file to the name of the source directory name defined in 
     * the project's property file.
     */
    public boolean isSrcDirectory(File f) {
        return f.getName().equals(properties.getSrcRootDir());
    }

    /** 
     * Indicate if the given file point to the build directory of the current project.
     * It just compare the name of the file to the name of the build directory name defined in 
     * the project's property file.
     */
    public boolean isBuildDirectory(File f) {
        return f.getName().equals(properties.getBuildRootDir());
    }
    
    /** 
     * Retourne le dossier racine du build.
     */
    public File getBuildDirectory() {
        return new File(location, properties.getBuildRootDir());
    }

    /**
     * Indicate if the given file is inside the build directory of the current project. The 
     * method compares the absolute paths of the file and of the build directory.
     */
    public boolean isInBuild(File file) {
        // The build directory itself counts as inside.
        return isInside(getBuildDirectory(), file);
    }

    /**
     * A string prefix test on absolute paths that must end at a separator, so a sibling folder
     * whose name begins with the directory's name is not inside it.
     */
    private static boolean isInside(File dir, File file) {
        String path = file.getAbsolutePath();
        return path.equals(dir.getAbsolutePath()) || path.startsWith(dir.getAbsolutePath() + File.separator);
    }

    /**
     * Returns the directory where the project skins should be saved
     * by default. Each skin is a directory in this one.
     */
    public File getProjectSkinsDirectory() {
        return new File(location, "skins");
    }
    
    /**
     * Indicate if the given file is inside the repository directory of the current project. The 
     * method compares absolute paths. This follow this rule <ul>
     * <li>to return true, the current project must specify a repository property and the given file
     * must be inside this directory.</li>
     * <li>when there no repository property <code>false</code> is returned without testing anything.</li>
     * @return <code>true</code> if the file is in the current project repository. <code>false</code>
     * otherwise.
     */
    public boolean isInRepository(File file) {
        if(isRepositoryProject()){
            return isInside(getRepositoryDirectory(), file);
        }
        return false;
    }

    /**
     * Indicate if the given file is inside the origin directory of the current project. The 
     * method compares absolute paths. This follow this rule <ul>
     * <li>to return true, the current project must specify an origin property and the given file
     * must be inside this directory.</li>
     * <li>when there no origin property <code>false</code> is returned without testing anything.</li>
     * @return <code>true</code> if the file is in the current project origin directory. <code>false</code>
     * otherwise.
     */
    public boolean isInOrigin(File file) {
        if(isReverseProject()){
            return isInside(getOriginDiretory(), file);
        }
        return false;
    }

    /**
     * Indicate if the given file is inside the source (src) directory of the current project. The 
     * method compares absolute paths.
     * @return <code>true</code> if the file is in the current project source directory. <code>false</code>
     * otherwise.
     */
    public boolean isInSrc(File file) {
        return isInside(getSrcDirectory(), file);
    }
    
    /**
     * Indicate if the current project src directory contain at least one slideshow. This is the
     * case if at one of the project sub directories contain a slideshow.xml file.
     * @return <code>true</code> if the source directory contain a (maybe inherited) slideshow. <code>false</code>
     * otherwise.
     */
    public boolean hasSlildeShowDirectory() {
        return hasSlildeShowDirectory(getSrcDirectory());
    }

    /**
     * Depth-first search that stops at the first slideshow directory. A directory that is itself a
     * slideshow is accepted before its children are searched. A null listing counts as no
     * subdirectories.
     */
    public boolean hasSlildeShowDirectory(File directory) {
        File[] files = FileHelper.listDirectories(directory);
        if(files != null){
            for(int index = 0; index < files.length; index ++){
                File file = files[index];
                if(SlideShowDirectory.isSlideshowDirectory(file, properties)){
                    return true;
                }else if(hasSlildeShowDirectory(file)){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isReverseProject() {
        return properties.getOriginRootDir() != null;
    }

    public File getOriginDiretory() {
        String path = properties.getOriginRootDir();
        if(path == null){
            return null;
        }
        // An existing path, absolute or relative to the working directory, is used as is.
        // Otherwise the path is taken relative to the project, e.g. "orig" missing from the
        // working directory becomes location/orig.
        File directory = new File(path);
        return directory.exists() ? directory : new File(location, path);
    }

    public boolean isRepositoryProject(){
        return getProperties().getOriginalImageRepository() != null;
    }

    public File getRepositoryDirectory() {
        String path = properties.getOriginalImageRepository();
        if(path == null){
            return null;
        }
        File directory = new File(path);
        return directory.exists() ? directory : new File(location, path);
    }

    /**
     * Walks up from dir to the nearest layout.xml. dir must be the project location or lie below
     * it, spelled the same way, since File.equals compares path strings and the walk only stops
     * there or at an existing file.
     */
    public File layoutFileForSlideshow(File dir) {
        if(dir.equals(getLocation())){
            // At the project root the default layout is returned without checking that it exists.
            File f = new File(getProperties().getDefaultLayoutDir(), "layout.xml");
            return f;
        }
        File f = new File(dir, "layout.xml");
        if(f.exists()){
            return f;
        }
        return layoutFileForSlideshow(dir.getParentFile());
    }
    
    /**
     * A group is consistent when either all its layouts define an animation or none does. The
     * result also maps each layout info to the slideshow directories using it. An empty collection
     * gives a consistent result with an empty map.
     */
    public LinkedSlideshow checkSlideshowLinksConsistency(Collection files) {
        boolean ok = true;
        HashMap layouts = new HashMap();
        HashMap slideshows4layout = new HashMap();
        MinimalLayoutDeserializer deserializer = new MinimalLayoutDeserializer();
        for(Iterator iterator = files.iterator(); iterator.hasNext();){
            File dir = (File) iterator.next();
            File lFile = layoutFileForSlideshow(dir);
            SlideShowLayoutInfo lInfo = getMinialLatout(lFile, layouts, deserializer);
            AnimationInfo animation = lInfo.getAnimation();
            setSlideshows4layout(slideshows4layout, dir, lInfo);
            
            // This loop drains the same iterator, so the outer body runs at most once and the
            // first directory's animation is the reference.
            for (; iterator.hasNext();) {
                dir = (File) iterator.next();
                lFile = layoutFileForSlideshow(dir);
                
                lInfo = getMinialLatout(lFile, layouts, deserializer);
                setSlideshows4layout(slideshows4layout, dir, lInfo);

                AnimationInfo aInfo = lInfo.getAnimation();
                // Once a mismatch is found, ok stays false. Example: first layout animated, second
                // not, gives false.
                ok = (((animation == null) && (aInfo == null)) || 
                    ((animation != null) && (aInfo != null))) && ok;
            }
        }
        return new LinkedSlideshow(files, ok, slideshows4layout);
    }

    /**
     * Caches layouts per file for one check, so a layout shared by several slideshows is parsed
     * once.
     */
    private SlideShowLayoutInfo getMinialLatout(File file, HashMap layouts, MinimalLayoutDeserializer deserializer) {
        SlideShowLayoutInfo lInfo = (SlideShowLayoutInfo) layouts.get(file);
        if(lInfo == null){
            lInfo = deserializer.deserialize(file);
            layouts.put(file, lInfo);
        }
        return lInfo;
    }
    
    private void setSlideshows4layout(HashMap slideshows4layout, File slideshow, SlideShowLayoutInfo lInfo) {
        // The cache returns the same instance for a file, so slideshows sharing a layout file end
        // up in one set.
        Set set = (Set) slideshows4layout.get(lInfo);
        if(set == null){
            set = new HashSet();
            slideshows4layout.put(lInfo, set);
        }
        set.add(slideshow);
    }

    /**
     * Groups slideshow directories joined by previous/next links into sets, then checks every set
     * with more than one member. Any throwable, checked or not, is rethrown unchanged.
     */
    public void buildSetsOfLinkedSlideShow() {
        try {
            final ContentDeserializer deserializer = new ContentDeserializer();
            final HashMap slideshowSet = new HashMap();
            final List allSets = new ArrayList();
            DirectoryVisitor visitor = new DirectoryVisitor(new DirectoryObserver(){
                
                public boolean inDirectory(File dir) {
                    try {
                        File contentFile = new File(dir, "slideshow.xml");
                        if(contentFile.exists()){
                            SlideShowContentInfo contentInfo = deserializer.deserialize(contentFile);
                            // dir may already be in a set because an earlier followLink reached
                            // it.
                            Set set = (Set) slideshowSet.get(dir);
                            File prev = null, next = null;
                            if(contentInfo.hasPreviousLink()){
                                // Canonical form lets different hrefs to one directory, e.g.
                                // "../a/." and "../a", map to one key.
                                prev = new File(dir, contentInfo.getPrevious().getHref()).getCanonicalFile();
                            }
                            if(contentInfo.hasNextLink()){
                                next = new File(dir, contentInfo.getNext().getHref()).getCanonicalFile();
                            }
                            
                            // Joins the set of an already placed neighbour, trying the previous
                            // link before the next.
                            if((set == null) && (prev != null)){
                                Set prevSet = (Set) slideshowSet.get(prev);
                                if(prevSet != null){
                                    prevSet.add(dir);
                                    slideshowSet.put(dir, prevSet);
                                    set = prevSet;
                                }
                            }
                            if((set == null) && (next != null)){
                                Set nextSet = (Set) slideshowSet.get(next);
                                if(nextSet != null){
                                    nextSet.add(dir);
                                    slideshowSet.put(dir, nextSet);
                                    set = nextSet;
                                }
                            }
                            // Sets are added to allSets only here, so each group is listed once.
                            if(set == null){
                                set = new HashSet();
                                set.add(dir);
                                slideshowSet.put(dir, set);
                                allSets.add(set);
                            }
                            
                            // Pulls in the whole reachable chain now, so later visits find their
                            // set already assigned.
                            if(prev != null){
                                followLink(set, prev);
                            }
                            if(next != null){
                                followLink(set, next);
                            }
                        }    
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            
                public boolean outDirectory(File dir) {
                    return false;
                }
            
                private void followLink(Set set, File dir) throws IOException {
                    // Skipping placed directories ends cycles such as a to b to a. Every link
                    // target is read as a slideshow.xml.
                    if(! slideshowSet.containsKey(dir)){
                        set.add(dir);
                        slideshowSet.put(dir, set);
                        
                        File contentFile = new File(dir, "slideshow.xml");
                        SlideShowContentInfo contentInfo = deserializer.deserialize(contentFile);
                        if(contentInfo.hasPreviousLink()){
                            followLink(set, new File(dir, contentInfo.getPrevious().getHref()).getCanonicalFile());
                        }
                        if(contentInfo.hasNextLink()){
                            followLink(set, new File(dir, contentInfo.getNext().getHref()).getCanonicalFile());
                        }
                    }
                }
            });
            
            visitor.visit(location);
            List ll = new ArrayList();
            for(Iterator iterator = allSets.iterator(); iterator. hasNext(); ){
                Set set = (Set) iterator.next();
                // Slideshows that are not linked to any other are not reported.
                if(set.size() > 1){
                    ll.add(checkSlideshowLinksConsistency(set));
                }
            }
            linkedSlideshowsChanged(ll);
        } catch (Throwable t) {
            // The return only satisfies the compiler; sneakyThrow always throws.
            throw sneakyThrow(t);
        }
    }

    private void linkedSlideshowsChanged(List newValue){
        // The new list replaces the old and is announced only if the size differs or some pair,
        // compared in order, is not equal. The same groups in a different order count as a change.
        if(linkedSlideshows.size() == newValue.size()){
            for(Iterator oldIterator = linkedSlideshows.iterator(), newIterator = newValue.iterator(); newIterator.hasNext(); ){
                LinkedSlideshow oldItem = (LinkedSlideshow) oldIterator.next();
                LinkedSlideshow newItem = (LinkedSlideshow) newIterator.next();
                if(! oldItem.equals(newItem)){
                    linkedSlideshows = newValue;
                    notifyLinkedSlideshowsChanged(newValue);
                    return;
                }
            }
        }else{
            linkedSlideshows = newValue;
            notifyLinkedSlideshowsChanged(newValue);
        }
    }

    private void notifyLinkedSlideshowsChanged(List newValue) {
        for(Iterator iterator = observers.iterator(); iterator.hasNext();){
            ProjectChangeObserver observer = (ProjectChangeObserver) iterator.next();
            observer.linkedSlideShowsChanged(newValue);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates without wrapping, even when
        // checked.
        throw (T) thrown;
    }

}
