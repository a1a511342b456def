package org.ralbevik.prefs.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

import org.ralbevik.prefs.PreferencesManager;

/**
 * Basic configurator to save and load the splitPane configuration to preference storage.
 */
public class SplitPaneConfigurator {

    /** Key for divider position of a configurator. */
    public static final String DIVIDER_POSITION_KEY = "divider.position";

    /**
     * Name of the bound JSplitPane property that changes as the divider is moved.
     */
    private static final String DIVIDER_PROPERTY = JSplitPane.DIVIDER_LOCATION_PROPERTY;

    /** The preferences manager for the configurator */
    PreferencesManager prefs;

    /** Name of category to read from configurator */
    String category;

    /** The splitPane object to be configured. */
    JSplitPane splitPane;

    /** Key to be used to store the configuration for splitPane configuration. */
    String key;

    /**
     * Method to configure the Component according to the default configurator and save configuration in
     * class category.
     * @param splitPane is the splitPane to be configured.
     */
    public static void configure(JSplitPane splitPane) {
        // For a plain split pane the class name is javax.swing.JSplitPane, so every such pane
        // configured through this overload shares one stored position.
        configure(ComponentConfigurator.getDefaultPreferenceManager(), splitPane, splitPane.getClass().getName(), DIVIDER_POSITION_KEY);
    }

    /**
     * Method to configure the Component according to the default configurator.
     * @param splitPane is the splitPane to be configured.
     * @param category is the category to be used for save.
     */
    public static void configure(JSplitPane splitPane, String category) {
        // Uses the default manager of ComponentConfigurator, which must be set before this call.
        configure(ComponentConfigurator.getDefaultPreferenceManager(), splitPane, category, DIVIDER_POSITION_KEY);
    }

    /**
     * Method to configure the Component according to the specified preferences manager.
     * @param prefs is the specified preferences manager.
     * @param splitPane is the splitPane to be configured.
     */
    public static void configure(PreferencesManager prefs, JSplitPane splitPane) {
        configure(prefs, splitPane, splitPane.getClass().getName(), DIVIDER_POSITION_KEY);
    }

    /**
     * Method to configure the Component according to the specified preferences manager.
     * This method will configure only one divider position split pane.
     * @param prefs is the specified preferences manager.
     * @param splitPane is the splitPane to be configured.
     * @param category is the category to be used for save.
     */
    public static void configure(PreferencesManager prefs, JSplitPane splitPane, String category) {
        configure(prefs, splitPane, category, DIVIDER_POSITION_KEY);
    }

    /**
     * Method to configure the Component according to the default configurator.
     * @param splitPane is the splitPane to be configured.
     * @param category is the category to be used for save.
     * @param key is the key to be used for save.
     */
    public static void configure(JSplitPane splitPane, String category, String key) {
        configure(ComponentConfigurator.getDefaultPreferenceManager(), splitPane, category, key);
    }

    /**
     * Method to configure the Component according to the specified preferences manager.
     * This method will configure only one divider position split pane.
     * @param prefs is the specified preferences manager.
     * @param splitPane is the splitPane to be configured.
     * @param category is the category to be used for save.
     * @param key is the key to be used for save.
     */
    public static void configure(PreferencesManager prefs, JSplitPane splitPane, String category, String key) {
        // The instance lives on only through the listener added to the split pane.
        new SplitPaneConfigurator(prefs, splitPane, category, key);
    }

    private SplitPaneConfigurator(PreferencesManager prefs, JSplitPane splitPane, String category, String key) {
        this.prefs = prefs;
        this.category = category;
        this.splitPane = splitPane;
        this.key = key;

        applyPreferences();
    }

    private void applyPreferences() {
        // The current location is the default, so without a stored value the divider stays where
        // it is. The listener is added only after the stored value has been applied.
        splitPane.setDividerLocation(prefs.getInt(key, category, splitPane.getDividerLocation()));
        splitPane.addPropertyChangeListener(new SplitPositionListener());
    }

    class SplitPositionListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals(DIVIDER_PROPERTY)) {
                // Stores the current divider location read from the pane, not the value carried in
                // the event.
                prefs.putInt(SplitPaneConfigurator.this.key, SplitPaneConfigurator.this.category, splitPane.getDividerLocation());
            }
        }
    }

}
