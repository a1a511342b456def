/*
 * Abstract base for category and property entries: it holds a key set once at construction and a
 * parent category that only this package can set, and each subclass reports which kind it is.
 */
package org.ralbevik.project;

/**
 * Base info for a categories property's (in general).
 * 
 */
public abstract class SlideShowPropInfo {
    
    private String key;
    private CategoryInfo parent;
    
    protected SlideShowPropInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
    
    void setParent(CategoryInfo parent){
        this.parent = parent;
    }
    
    public CategoryInfo getParent(){
        return parent;
    }
    
    public abstract boolean isCategoryInfo();
    public abstract boolean isPropertyInfo();
}
