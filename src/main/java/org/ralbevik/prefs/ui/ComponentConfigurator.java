package org.ralbevik.prefs.ui;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import org.ralbevik.prefs.PreferencesManager;

/** This class is managing the saving and loading of user interface geometry. */
public class ComponentConfigurator {

    /** Default preferences manager to be used */
    private static PreferencesManager defaultPreferencesManager;

    /** Key for position x of a component */
    public static final String PREFS_POSITION_X_KEY = "position.x";

    /** Value of key for position y of a component  */
    public static final String PREFS_POSITION_Y_KEY = "position.y";

    /** Value of key for size width of a component  */
    public static final String PREFS_SIZE_WIDTH_KEY = "size.width";

    /** Value of key for size height of a component  */
    public static final String PREFS_SIZE_HEIGHT_KEY = "size.height";

    /** The preferences manager for the configurator */
    PreferencesManager prefs;

    /** Component to be configured */
    Component component;

    /** Name of category to read from configurator */
    String category;

    /**
     * Method to set the default preferences to be used for configuration.
     * @param preferences is the preferences to set
     */
    public static void setDefaultPreferenceManager(PreferencesManager preferences) {
        // Shared by every configure overload that takes no manager. It must be set before those
        // are called, otherwise applyPreferences fails with a NullPointerException on prefs.
        defaultPreferencesManager = preferences;
    }

    /**
     * Method to get the default preferences set.
     * @return the default preferences used
     */
    public static PreferencesManager getDefaultPreferenceManager() {
        return defaultPreferencesManager;
    }

    /**
     * Method to configure the Component according to the default configurator.
     * @param component is the Component to be configured.
     */
    public static void configure(Component component) {
        // The category is the runtime class name, so all components of one class share one stored
        // geometry.
        configure(defaultPreferencesManager, component, component.getClass().getName());
    }

    /**
     * Method to configure the Component according to the default configurator.
     * @param component is the Component to be configured.
     * @param category is the configuration category.
     */
    public static void configure(Component component, String category) {
        configure(defaultPreferencesManager, component, category);
    }

    /**
     * Method to configure the Component according to the preferences manager.
     * @param preferences is the PreferencesManager to be used for.
     * @param component is the Component to be configured.
     */
    public static void configure(PreferencesManager preferences, Component component) {
        configure(preferences, component, component.getClass().getName());
    }

    /**
     * Method to configure the Component according to the preferences manager.
     * @param preferences is the PreferencesManager to be used for.
     * @param component is the Component to be configured.
     * @param category is the configuration category.
     */
    public static void configure(PreferencesManager preferences, Component component, String category) {
        // The instance is kept alive only by the listener it registers on the component.
        new ComponentConfigurator(preferences, component, category);
    }

    private ComponentConfigurator(PreferencesManager prefs, Component component, String category) {
        this.prefs = prefs;
        this.component = component;
        this.category = category;

        applyPreferences();
    }

    private void applyPreferences() {
        int x = component.getX();
        int y = component.getY();
        int w = component.getWidth();
        int h = component.getHeight();

        // The component's current bounds serve as defaults, so on the first run nothing changes. A
        // stored value that is not an int throws NumberFormatException.
        int xp = prefs.getInt(PREFS_POSITION_X_KEY, category, x);
        int yp = prefs.getInt(PREFS_POSITION_Y_KEY, category, y);
        int wp = prefs.getInt(PREFS_SIZE_WIDTH_KEY, category, w);
        int hp = prefs.getInt(PREFS_SIZE_HEIGHT_KEY, category, h);

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (int i = 0; i < gs.length; i++) {
            // Only the stored top-left point is tested against the bounds of each screen's first
            // configuration. When it fits, the stored size is applied without any check.
            Rectangle rect = gs[i].getConfigurations()[0].getBounds();
            if (rect.contains(xp, yp)) {
                component.setLocation(xp, yp);
                component.setSize(wp, hp);
                component.addComponentListener(new ConfiguratorComponentListener());
                return;
            }
        }
        // Stored position is on no screen: move to the first screen and fit the size to it
        Rectangle rect = ge.getScreenDevices()[0].getConfigurations()[0].getBounds();
        component.setLocation(rect.x, rect.y);
        applySize(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, wp, hp);

        // The listener is added only after the stored geometry has been applied.
        component.addComponentListener(new ConfiguratorComponentListener());
    }

    /**
     * Clips the size so that x plus width stays within w, and y plus height within h. With a
     * screen at 0,0 of 1920x1080 and a stored size of 2500x900, the result is 1920x900.
     */
    private void applySize(int x, int y, int w, int h, int wp, int hp) {
        int w0 = wp;
        int h0 = hp;
        if (x + wp > w) {
            w0 = w - x;
        }
        if (y + hp > h) {
            h0 = h - y;
        }
        component.setSize(w0, h0);
    }

    private class ConfiguratorComponentListener implements ComponentListener {

        public void componentMoved(ComponentEvent e) {
            // Only the in-memory preferences change; nothing reaches a file until the manager's
            // store is called.
            prefs.putInt(PREFS_POSITION_X_KEY, category, component.getX());
            prefs.putInt(PREFS_POSITION_Y_KEY, category, component.getY());
        }

        public void componentResized(ComponentEvent e) {
            int w = component.getWidth();
            int h = component.getHeight();
            prefs.putInt(PREFS_SIZE_WIDTH_KEY, category, w);
            prefs.putInt(PREFS_SIZE_HEIGHT_KEY, category, h);
        }

        public void componentShown(ComponentEvent e) {}

        public void componentHidden(ComponentEvent e) {}
    }
}
