package org.ralbevik.project;

import java.util.ArrayList;
import java.util.List;

/**
 * A category is a list of properties (PropertyInfo and/or CategoryInfo instances).
 * The content of a category can be empty.
 * 
 * 
 */
public class CategoryInfo extends SlideShowPropInfo{

    private List content;
    
    /**
     * Creates a new instance of a category info representing a category in the project
     * property file. A category without parent represent the root category of the 
     * property file (in general).
     * @param key the category identifier. 
     * @param parent the parent category
     */
    public CategoryInfo(CategoryInfo parent, String key) {
        super(key);
        content = new ArrayList();
        if(parent != null){
            parent.addElement(this);
        }
    }
    
    /**
     * Returns a list containing categories and properties that this category contain.
     * @return an ordered list.
     */
    public List getContent(){
        return content;
    }

    /**
     * Adds an element to the content field of this category. The added element 
     * can be either a PropertyInfo or a sub category, represented by a 
     * CategoryInfo.
     * 
     */
    void addElement(SlideShowPropInfo element) {
        content.add(element);
        element.setParent(this);
    }
    
    public boolean isCategoryInfo() {
        return true;
    }
    
    public boolean isPropertyInfo() {
        return false;
    }
    
}
