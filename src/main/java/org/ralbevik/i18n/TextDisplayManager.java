/*
 * Lazily created singleton holding a set of language observers. createTextDisplayFor builds a
 * TextDisplayer for a class and adds it to the set, and langChangedNoticication calls langChanged
 * on every observer in the set.
 */
package org.ralbevik.i18n;

import java.util.HashSet;
import java.util.Iterator;

public class TextDisplayManager {
	
    private static TextDisplayManager instance = null;
    
    /**
     * Raw HashSet, so adding the same observer twice keeps one entry, and notification order is
     * unspecified.
     */
    private HashSet observers = new HashSet();
    
    
    public static TextDisplayManager get(){
        if(instance==null){
            instance = new TextDisplayManager();
        }
        return instance;
    }
    
    
    /**
     * Creates a TextDisplayer for the given class and registers it as a language observer.
     */
    public static TextDisplayer createTextDisplayFor(Class managed){
    	TextDisplayer displayer = new TextDisplayer(managed);
    	get().addObserver(displayer);
    	return displayer;
    }
    
    
    private TextDisplayManager(){
    }

    public synchronized void addObserver(LangChangedOberver observer){
        observers.add(observer);
    }
    
    /**
     * Removes by equality; an observer that was never added is ignored.
     */
    public synchronized void unregisterLangObserver(TextDisplayer observer){
    	observers.remove(observer);
    }
    
    public void langChangedNoticication(){
         for(Iterator iterator = observers.iterator();iterator.hasNext();){
            ((LangChangedOberver)iterator.next()).langChanged();
        }
    }
    

}
