package org.ralbevik.project;

/**
 * Information about a property. A property is defined by two character string acting
 * as the key. The first part is the category. The second part is the name of the 
 * property. The category can be empty, in which case, the property is in the root category.
 * 
 */
public class PropertyInfo extends SlideShowPropInfo{

    /**
     * Tags passed as valueType. This class only stores the tag and never checks it against these
     * constants.
     */
    public static final String STRING_VALUE = "string value";
    public final static String PATH_VALUE = "path value";
    public final static String PROJECT_PATH_VALUE = "project path value";
    public static final String LAYOUT_VALUE = "layout value";
    public static final String SKIN_VALUE = "skin value";
    public static final String SKIN_PATH_VALUE = "skin path value";
    public static final String ENUM_VALUE = "enum value";
    public final static String NUMBER_VALUE = "number value";
    
    private CategoryInfo category;
    private String valueType;
    private String defaultValue;
    private String[] possibleValues;

    public PropertyInfo(String propertyKey, CategoryInfo category, String valueType) {
        this(propertyKey, category, valueType, null, null);
    }
    
    public PropertyInfo(String propertyKey, CategoryInfo category, String valueType, String defaultValue) {
        this(propertyKey, category, valueType, defaultValue, null);
    }
    
    /**
     * category must not be null, since the property adds itself to it, which also sets its parent.
     * defaultValue and possibleValues may be null; the array is stored as given.
     */
    public PropertyInfo(String propertyKey, CategoryInfo category, String valueType, String defaultValue, String[] possibleValues) {
        super(propertyKey);
        this.category = category;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.possibleValues = possibleValues;
        category.addElement(this);
    }
    
    public boolean isCategoryInfo() {
        return false;
    }
    
    public boolean isPropertyInfo() {
        return true;
    }

    public CategoryInfo getCategory() {
        return category;
    }
    
    /**
     * The key of the owning category, which for a root category is the root's own key.
     */
    public String getPropertyCategory() {
        return category.getKey();
    }
    
    public String getDefaultValue() {
        return defaultValue;
    }
    
    public String[] getPossibleValues() {
        return possibleValues;
    }
    
    /**
     * Same value as getKey.
     */
    public String getPropertyKey() {
        return getKey();
    }

    public String getValueType() {
        return valueType;
    }
}
