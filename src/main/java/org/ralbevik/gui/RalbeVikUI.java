/*
 * Central look-and-feel and resource registry for the Swing client, holding shared fonts, a colour
 * palette, classpath paths for images and helpers for dialogs. setDefaultUI writes the palette
 * into the UIManager defaults and picks the action-key modifier, building gradient entries through
 * createGradient, so it has to run before the components that should pick them up are created.
 * getIcon turns a path constant into an ImageIcon and caches it per path in a map locked on
 * itself. The dialog helpers parent and position their dialogs on the frame returned by
 * Main.get().getRalbeVik(). Every member is static and the class is abstract, so it is used
 * without instances.
 */
package org.ralbevik.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

import org.ralbevik.gui.util.OsNameHelper;

public abstract class RalbeVikUI {

    /**
     * Modifier mask for shortcuts; it is not final because setDefaultUI swaps it for META_MASK on
     * Mac, so code that reads it before that call gets CTRL_MASK even on Mac.
     */
    public static int ACTION_KEY_MODIFIER = InputEvent.CTRL_MASK;

    /**
     * One shared wait cursor instance that components can set while busy, instead of each building
     * its own Cursor.
     */
    public static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    
    /**
     * Label fonts are 12 point and the general plain, italic and bold fonts are 11 point; all use
     * the logical Dialog family, which Java maps to a platform font.
     */
    public static final Font labelPlainFont      = new Font("Dialog", Font.PLAIN, 12);
    public static final Font labelBoldFont       = new Font("Dialog", Font.BOLD,   12);
    public static final Font labelItalicFont     = new Font("Dialog", Font.ITALIC,   12);
    public static final Font plainFont           = new Font("Dialog", Font.PLAIN,  11);
    public static final Font italicFont          = new Font("Dialog", Font.ITALIC,  11);
    public static final Font boldFont            = new Font("Dialog", Font.BOLD,   11);
    /**
     * Adding the style flags gives BOLD|ITALIC because BOLD is 1 and ITALIC is 2, so the sum 3
     * equals the bitwise union; unlike boldFont, this one is 12 point.
     */
    public static final Font boldItalicFont      = new Font("Dialog", Font.BOLD + Font.ITALIC,   12);
    /**
     * If this physical family is not installed, the Font constructor falls back to the Dialog
     * family.
     */
    public static final Font textAreaFont        = new Font("Courier New", Font.PLAIN, 12);
    public static final Font titleFont           = new Font("Verdana", Font.BOLD,   15);

    /**
     * Private base palette reached only through the public role aliases below, so changing one RGB
     * triple here recolours every component that uses its alias.
     */
    private static final Color paleBlue       = new Color(225, 232, 240);
    private static final Color paleMediumBule = new Color(199, 215, 233);
    private static final Color mediumBlue     = new Color(170, 189, 212);
    private static final Color mediumDarkBlue = new Color(85, 122, 170);
    private static final Color darkBlue       = new Color(0, 56, 127);
    private static final Color lightBlue      = new Color(25, 155, 215);
    
    /**
     * Fill used by setDefaultUI for panels, panes, menus, buttons' surroundings and similar areas.
     */
    public static final Color backgroundColor = Color.white;

    /**
     * Role names for the palette: setDefaultUI uses pale for list, text field and track fills,
     * medium for selections and scroll bar parts, mediumDark for inactive text and titled borders,
     * and dark for the progress foreground and the active tooltip border.
     */
    public static final Color paleColor       = paleBlue;
    public static final Color paleMediumColor = paleMediumBule;
    public static final Color mediumColor     = mediumBlue;
    public static final Color mediumDarkColor = mediumDarkBlue;
    public static final Color darkColor       = darkBlue;
    public static final Color lightColor      = lightBlue;

    /**
     * gradientColor1 and gradientColor2 refer to the same Color objects as paleMediumColor and
     * paleColor, so they follow any change to the base palette.
     */
    public static final Double gradientValue = new Double(0.3);
    public static final Color gradientColor1 = paleMediumColor;
    public static final Color gradientColor2 = paleColor;

    /**
     * Image locations passed to getIcon; the leading slash makes Class.getResource resolve them
     * from the classpath root instead of relative to this class's package, so the files must sit
     * under images/ in a classpath root.
     */
    public static final String ICON_RALBEVIK                = "/images/ralbevik.png";
    public static final String PROJECT_ROOT_ICON           = "/images/file/project-directory.png";
    public static final String DIRECTORY_ICON              = "/images/file/directory.png";
    public static final String FILE_ICON                   = "/images/file/file.png";
    public static final String FILE_HTML_ICON              = "/images/file/file-html.png";
    public static final String FILE_HTML_ERROR_ICON        = "/images/file/file-html-error.png";
    public static final String FILE_CSS_ICON               = "/images/file/file-css.png";
    public static final String FILE_XML_ICON               = "/images/file/file-xml.png";
    public static final String FILE_XML_ERROR_ICON         = "/images/file/file-xml-error.png";
    public static final String FILE_JS_ICON                = "/images/file/file-js.png";
    public static final String FILE_PHP_ICON               = "/images/file/file-php.png";
    public static final String FILE_TEXT_ICON              = "/images/file/fileText.png";
    public static final String EXCLUDED_DIRECTORY_ICON     = "/images/file/directory-excluded.png";
    public static final String IMAGE_DIRECTORY_ICON        = "/images/file/directory-images.png";
    public static final String IMAGE_FILE_ICON             = "/images/file/image-file.png";
    public static final String SRC_DIRECTORY_ICON          = "/images/file/directory-src.png";
    public static final String SRC_ERROR_ICON              = "/images/file/directory-src-error.png";
    public static final String SRC_SOW_ICON                = "/images/file/directory-src-sow.png";
    public static final String IMAGE_REPOSITORY_ICON       = "/images/file/repository.png";
    public static final String IMAGE_REPOSITORY_ERROR_ICON = "/images/file/repository-error.png";
    public static final String IMAGE_REPOSITORY_SOW_ICON   = "/images/file/repository-sow.png";
    public static final String IMAGE_REPOSITORY_SELECTED_ICON = "/images/file/repository-selected.png";
    public static final String ORIGIN_DIR_ICON                = "/images/file/origin.png";
    public static final String ORIGIN_ERROR_ICON              = "/images/file/origin-error.png";
    public static final String ORIGIN_SOW_ICON                = "/images/file/origin-sow.png";
    public static final String ORIGIN_SELECTED_ICON           = "/images/file/origin-selected.png";
    public static final String CONTENT_SLIDE_SOW_ICON             = "/images/file/content.png";
    public static final String CONTENT_SLIDE_SOW_ERROR_ICON       = "/images/file/content-error.png";
    public static final String LAYOUT_SLIDE_SOW_ICON              = "/images/file/layout.png";
    public static final String LAYOUT_SLIDE_SOW_ERROR_ICON        = "/images/file/layout-error.png";
    public static final String PROPERTIES_SLIDE_SOW_ICON          = "/images/file/properties.png";
    public static final String SKINS_DIRECTORY_ICON         = "/images/file/directory-skins.png";
    public static final String SKIN_DOC_ICON                = "/images/file/skinDoc.png";
    public static final String SKIN_DOC_ERROR_ICON          = "/images/file/skinDoc-error.png";
    /**
     * SKINS_DIR_ICON and SKINS_DIRECTORY_ICON hold equal strings, as do WARN_ICON and
     * WARNING_ICON; because the cache compares keys by string equality, both names of a pair share
     * one cached ImageIcon.
     */
    public static final String SKINS_DIR_ICON               = "/images/file/directory-skins.png";
    public static final String IMAGE_ICON                   = "/images/file/image.png";        

    /**
     * Names ending in OVER_ICON hold an alternate image for the same action, and the DIALOG_*
     * paths are the ones the message helpers below load.
     */
    public static final String BANNER_ICON                   = "/images/common/banner.png";
    public static final String CLEAN_ICON                    = "/images/common/clean.png";
    public static final String CLEAN__OVER_ICON              = "/images/common/clean-over.png";
    public static final String ERROR_ICON                    = "/images/common/error.png";
    public static final String WARN_ICON                     = "/images/common/warning.png";
    public static final String DIALOG_ERROR_ICON             = "/images/common/dialog-error.png";
    public static final String DIALOG_INFO_ICON              = "/images/common/dialog-info.png";
    public static final String DIALOG_WARN_ICON              = "/images/common/dialog-warning.png";
    public static final String DIALOG_SAVE_ICON              = "/images/common/dialog-save.png";
    public static final String HELP_ICON                     = "/images/common/help.png";
    public static final String HELP_MENU_ICON                = "/images/common/help-menu.png";
    public static final String EXPLORER_ICON                 = "/images/common/explorer.png";
    public static final String EXPLORER_OVER_ICON            = "/images/common/explorer-over.png";
    public static final String RESTART_ICON                  = "/images/common/restart.png";
    public static final String PAUSE_ICON                    = "/images/common/pause.png";
    public static final String PROCESS_SOW_ICON              = "/images/common/process-sow.png";
    public static final String PROCESS_SOW_OVER_ICON         = "/images/common/process-sow-over.png";
    public static final String PROCESS_BUILD_ICON            = "/images/common/process-build.png";
    public static final String PROCESS_BUILD_OVER_ICON       = "/images/common/process-build-over.png";
    public static final String START_ICON                    = "/images/common/start.png";
    public static final String STOP_ICON                     = "/images/common/stop.png";
    public static final String WARNING_ICON                  = "/images/common/warning.png";
    public static final String WAITING_ANIM_ICON             = "/images/common/waitingAnim.gif";
    public static final String ONE_ICON                      = "/images/common/1.png";
    public static final String TWO_ICON                      = "/images/common/2.png";
    
    public static final String CONTENT_INFO_ICON                = "/images/content/info.png";
    public static final String CONTENT_SECTION_ICON             = "/images/content/section.png";
    public static final String CONTENT_NEXT_ICON                = "/images/content/next.png";
    public static final String CONTENT_PREVIOUS_ICON            = "/images/content/previous.png";
    public static final String CONTENT_NOT_FOUND_THUMBNAIL      = "/images/content/notFoundThumbnail.png";

    public static final String IMAGE_FULL_SIZE_ICON          = "/images/image/fullsize.png";
    public static final String IMAGE_ADAPT_SIZE_ICON         = "/images/image/adaptsize.png";

    public static final String LAYOUT_INFO_ICON               = "/images/layout/layout.gif";
    public static final String LAYOUT_SKIN_ICON               = "/images/layout/skin.png";
    public static final String LAYOUT_ANIMATION_ICON          = "/images/layout/animation.png";
    public static final String LAYOUT_ANIM_ICON               = "/images/layout/layoutAnim.png";
    public static final String LAYOUT_THUMBNAILS_INFO_ICON    = "/images/layout/thumbnailsInfo.gif";
    public static final String LAYOUT_HEADER_ICON             = "/images/layout/header.gif";
    public static final String LAYOUT_LEFT_MARGIN_ICON        = "/images/layout/leftMargin.gif";
    public static final String LAYOUT_RIGHT_MARGIN_ICON       = "/images/layout/rightMargin.gif";
    public static final String LAYOUT_FOOTER_ICON             = "/images/layout/footer.gif";
    public static final String LAYOUT_ARRANGEMENT_H_ICON      = "/images/layout/horizontal.gif";
    public static final String LAYOUT_ARRANGEMENT_V_ICON      = "/images/layout/vertical.gif";
    public static final String LAYOUT_NAVIGATION_BAR_ICON     = "/images/layout/navigationBar.gif";
    public static final String LAYOUT_THUMBNAILS_ICON         = "/images/layout/thumbnails.gif";
    public static final String LAYOUT_IMAGE_AREA_ICON         = "/images/layout/imageArea.gif";
    public static final String LAYOUT_PREVIOUS_ICON           = "/images/layout/previous.gif";
    public static final String LAYOUT_BACKWARD_ICON           = "/images/layout/backward.gif";
    public static final String LAYOUT_INIT_ICON               = "/images/layout/init.gif";
    public static final String LAYOUT_FORWARD_ICON            = "/images/layout/forward.gif";
    public static final String LAYOUT_NEXT_ICON               = "/images/layout/next.gif";
    public static final String LAYOUT_LOCAL_INDEX_ICON        = "/images/layout/localIndex.png";
    public static final String LAYOUT_IMAGE_LOCATION_ON_MAP   = "/images/layout/imageLocationOnMap.png";

    public static final String GOOGLE_MAPS_MARKER_DEFAULT               = "/images/layout/googlemaps/markerDefault.png";
    public static final String GOOGLE_MAPS_MARKER_ICON                  = "/images/layout/googlemaps/markerIcon.png";
    public static final String GOOGLE_MAPS_MAP_NORMAL                   = "/images/layout/googlemaps/mapNormal.jpg";
    public static final String GOOGLE_MAPS_MAP_SATELLITE                = "/images/layout/googlemaps/mapSatellite.jpg";
    public static final String GOOGLE_MAPS_MAP_HYBRID                   = "/images/layout/googlemaps/mapHybrid.jpg";
    public static final String GOOGLE_MAPS_MAP_PHYSICAL                 = "/images/layout/googlemaps/mapPhysical.jpg";
    public static final String GOOGLE_MAPS_CONTROL_TYPES                = "/images/layout/googlemaps/controlTypes.jpg";
    public static final String GOOGLE_MAPS_CONTROL_ZOOM                 = "/images/layout/googlemaps/controlZoom.png";
    public static final String GOOGLE_MAPS_CONTROL_OVERVIEW_NORMAL      = "/images/layout/googlemaps/controlOverviewNormal.jpg";
    public static final String GOOGLE_MAPS_CONTROL_OVERVIEW_SATELLITE   = "/images/layout/googlemaps/controlOverviewSatellite.jpg";
    public static final String GOOGLE_MAPS_CONTROL_OVERVIEW_PHYSICAL    = "/images/layout/googlemaps/controlOverviewPhysical.jpg";
    
    public static final String PREFERENCES_ICON              = "/images/preferences/preferences.png";
    
    public static final String LINKS_NET_PREV_ICON           = "/images/links/next-previous.png";
    public static final String LINKS_WARN_ICON               = "/images/links/next-previous-warn.png";
    public static final String LINKS_NET_PREV_OVER_ICON      = "/images/links/next-previous-over.png";
    public static final String LINKS_WARN_OVER_ICON          = "/images/links/next-previous-warn-over.png";

    public static final String SET_MOVE_FOLDER               = "/images/newProject/setMoveFolder.gif";
    public static final String NEW_PROJECT_REPOSITORY        = "/images/newProject/repository.png";

    public static final String OPENED_ICON                   = "/images/properties/opened.gif";
    public static final String CLOSED_ICON                   = "/images/properties/closed.gif";
    public static final String PROPERTY_ICON                 = "/images/properties/property.gif";

    /**
     * Cache from path string to loaded ImageIcon; a raw HashMap is not thread safe, so each access
     * in getIcon holds its monitor. Nothing ever removes entries, so each distinct path loaded
     * stays in memory as long as the class does.
     */
    private static final HashMap icons = new HashMap();
    /**
     * Return ImageIcon associated with icon key. The icons are kept in a cache.
     *
     * @param iconId icon key
     * @return icon associated with key
     */
    public final static ImageIcon getIcon (String iconId) {
        // A null from the map means the path has not been loaded yet; loading then runs outside
        // the lock, so other threads' lookups are not held up while an image loads.
        ImageIcon icon;
        synchronized(icons) {
            icon = (ImageIcon) icons.get(iconId);
        }
        if (icon == null) {
            // load the icon from the classpath
            icon = new ImageIcon((ralbeVikUIClass == null ? (ralbeVikUIClass = classForName("org.ralbevik.gui.RalbeVikUI")) : ralbeVikUIClass).getResource(iconId));
            // The lookup and the store are locked separately. Two threads missing on the same key may
            // each load the image, and the later put replaces the earlier entry.
            synchronized(icons) {
                icons.put(iconId, icon);
            }
        }
        // Later calls with the same path return this same instance, so callers share one ImageIcon
        // per path and a change made through one caller is seen by all.
        return icon;
    }

    /**
     * Swing UI delegates read UIManager defaults when a component installs its UI, so components
     * built before this call keep the old values until their UI is reinstalled. On Mac only the
     * action modifier and the three TabbedPane entries change; every other key is set only off
     * Mac.
     */
    public static void setDefaultUI () {

        if (OsNameHelper.isMac()) ACTION_KEY_MODIFIER = InputEvent.META_MASK;
        
        if (!OsNameHelper.isMac()) {
            // Detects a 1.4 runtime by the java.version prefix: "1.4.2_19" gives true, while
            // "1.5.0", "1.8.0_202" or "11" give false.
            boolean isJava14 = System.getProperty("java.version").startsWith("1.4");

            // Off 1.4 the gradient lists are set; on 1.4 the matching branches below give the same
            // components plain background colours instead.
            if (!isJava14) {
                UIManager.put("InternalFrame.activeTitleGradient", RalbeVikUI.defaultGradient());
            }

            UIManager.put("EditorPane.background", RalbeVikUI.backgroundColor);
            UIManager.put("OptionPane.background", RalbeVikUI.backgroundColor);
            UIManager.put("Panel.background", RalbeVikUI.backgroundColor);

            UIManager.put("SplitPane.background", RalbeVikUI.backgroundColor);
            UIManager.put("SplitPane.dividerSize", new Integer(3));
            UIManager.put("SplitPane.shadow", RalbeVikUI.backgroundColor);
            UIManager.put("SplitPane.darkShadow", RalbeVikUI.backgroundColor);

            UIManager.put("RadioButton.background", RalbeVikUI.backgroundColor);
            UIManager.put("CheckBox.background", RalbeVikUI.backgroundColor);

            if (!isJava14) {
                UIManager.put("RadioButton.gradient", RalbeVikUI.radioAndCheckGradient());
                UIManager.put("CheckBox.gradient", RalbeVikUI.radioAndCheckGradient());
            }

            // Combo box colours are set only on 1.4; on later runtimes the look and feel's own
            // combo box defaults stay in place.
            if (isJava14) {
                UIManager.put("ComboBox.background", RalbeVikUI.backgroundColor);
                UIManager.put("ComboBox.buttonBackground", RalbeVikUI.backgroundColor);
                UIManager.put("ComboBox.selectionBackground", RalbeVikUI.mediumColor);
            }

            UIManager.put("List.background", RalbeVikUI.paleColor);
            UIManager.put("List.selectionBackground", RalbeVikUI.mediumColor);

            UIManager.put("ProgressBar.background", RalbeVikUI.paleColor);
            UIManager.put("ProgressBar.foreground", RalbeVikUI.darkColor);

            UIManager.put("MenuItem.background", RalbeVikUI.backgroundColor);
            UIManager.put("MenuItem.selectionBackground", RalbeVikUI.mediumColor);
            UIManager.put("PopupMenu.background", RalbeVikUI.backgroundColor);
            UIManager.put("Menu.background", RalbeVikUI.backgroundColor);
            UIManager.put("Menu.selectionBackground", RalbeVikUI.mediumColor);
            UIManager.put("MenuBar.background", RalbeVikUI.backgroundColor);
            UIManager.put("Separator.background", RalbeVikUI.backgroundColor);

            UIManager.put("TextField.background", RalbeVikUI.paleColor);
            UIManager.put("TextField.inactiveForeground", RalbeVikUI.mediumDarkColor);
            UIManager.put("TextField.selectionBackground", RalbeVikUI.mediumColor);


            // Buttons get a flat pale fill on 1.4 or the shared default gradient otherwise, while
            // Button.select, the pressed colour, is set in both cases.
            if (isJava14) {
                UIManager.put("Button.background", RalbeVikUI.paleColor);
                UIManager.put("ToggleButton.background", RalbeVikUI.paleColor);
            } else {
                UIManager.put("Button.gradient", RalbeVikUI.defaultGradient());
                UIManager.put("ToggleButton.gradient", RalbeVikUI.defaultGradient());
            }

            UIManager.put("Button.select", RalbeVikUI.mediumColor);

            // Windows only: Insets(top, left, bottom, right) of 1, 9, 1, 9 leave 1 pixel above and
            // below a button's content and 9 at each side.
            if (OsNameHelper.isWindows()) UIManager.put("Button.margin", new Insets(1, 9, 1, 9));

            // Unlike the plain Color entries around it, this value is a ColorUIResource, which
            // Swing UI delegates treat as a look-and-feel default rather than a value the
            // application set on the component.
            UIManager.put("ScrollPane.background", new ColorUIResource(RalbeVikUI.backgroundColor));

            // Scroll bars get a flat paleMedium fill on 1.4 and a gradient otherwise; in both
            // cases the thumb keys and their shadows and highlights get medium and the track keys
            // pale.
            if (isJava14) {
                UIManager.put("ScrollBar.background", RalbeVikUI.paleMediumColor);
            } else {
                UIManager.put("ScrollBar.gradient", RalbeVikUI.defaultGradient());
            }
            UIManager.put("ScrollBar.darkShadow", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.foreground", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.highlight", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.shadow", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.thumb", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.thumbDarkShadow", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.thumbHighlight", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.thumbShadow", RalbeVikUI.mediumColor);
            UIManager.put("ScrollBar.track", RalbeVikUI.paleColor);
            UIManager.put("ScrollBar.trackHighlight", RalbeVikUI.paleColor);

            // Titled borders that take their border from the defaults draw a line in the
            // mediumDark colour.
            UIManager.put("TitledBorder.border", new BorderUIResource.LineBorderUIResource(RalbeVikUI.mediumDarkColor));

            // On 1.4 the slider's foreground, focus, highlight and shadow colours are set one by
            // one; later runtimes get only a background and the shared gradient.
            if (isJava14) {
                UIManager.put("Slider.background", RalbeVikUI.paleColor);
                UIManager.put("Slider.focus", RalbeVikUI.mediumColor);
                UIManager.put("Slider.foreground", RalbeVikUI.mediumColor);
                UIManager.put("Slider.highlight", RalbeVikUI.darkColor);
                UIManager.put("Slider.shadow", RalbeVikUI.darkColor);
            } else {
                UIManager.put("Slider.background", RalbeVikUI.backgroundColor);
                UIManager.put("Slider.gradient", RalbeVikUI.defaultGradient());
            }

            // Active tooltips use a medium fill with a dark border; inactive ones use a pale fill
            // with mediumDark text and border.
            UIManager.put("ToolTip.foregroundInactive", RalbeVikUI.mediumDarkColor);
            UIManager.put("ToolTip.background", RalbeVikUI.mediumColor);
            UIManager.put("ToolTip.backgroundInactive", RalbeVikUI.paleColor);
            UIManager.put("ToolTip.border", new LineBorder(RalbeVikUI.darkColor));
            UIManager.put("ToolTip.borderInactive", new LineBorder(RalbeVikUI.mediumDarkColor));
        }

        // These three lines sit outside the isMac check, so tabbed panes are recoloured on every
        // OS, Mac included.
        UIManager.put("TabbedPane.background", Color.white);
        UIManager.put("TabbedPane.selected", RalbeVikUI.paleColor);
        UIManager.put("TabbedPane.contentAreaColor", Color.white);

    }

    /**
     * Shared gradient for buttons, toggle buttons, scroll bars, sliders and active internal frame
     * titles; a new list is built on each call, so no two keys share one list instance.
     */
    private static List defaultGradient () {
        return createGradient(1.0, 0.0, paleColor, mediumColor, Color.white);
    }

    /**
     * Same two ratios as defaultGradient, but with the colours ordered paleMedium, white, medium;
     * used for radio buttons and check boxes.
     */
    private static List radioAndCheckGradient () {
        return createGradient(1.0, 0.0, paleMediumColor, Color.white, mediumColor);
    }

    /**
     * Boxes the primitive ratios and delegates; overload resolution picks the Double version
     * because its argument types match exactly.
     */
    private static List createGradient(double grad1, double grad2, Color color1, Color color2, Color color3) {
        return createGradient(new Double(grad1), new Double(grad2), color1, color2, color3);
    }

    /**
     * Builds the five-element list the gradient keys take, the two ratios first and then the three
     * colours; the positions carry meaning, so the adds must keep this order.
     */
    private static List createGradient(Double grad1, Double grad2, Color color1, Color color2, Color color3) {
        List list = new ArrayList();
        list.add(grad1);
        list.add(grad2);
        list.add(color1);
        list.add(color2);
        list.add(color3);

        return list;
    }

    /**
     * Blocks until the user answers a yes/no question shown over the main frame, then returns
     * JOptionPane.YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1) if the dialog is closed
     * without a choice.
     */
    public static int showConfirmAction (Object message, String title, ImageIcon icon) {

        return JOptionPane.showConfirmDialog(Main.get().getRalbeVik(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    }

    /**
     * Same question with custom buttons: the result is the index into options of the button
     * pressed, or CLOSED_OPTION (-1); options[0] is read as the initially selected button, so the
     * array must be non-null and non-empty.
     */
    public static int showConfirmAction (Object message, String title, ImageIcon icon, Object[] options) {
        return JOptionPane.showOptionDialog(Main.get().getRalbeVik(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
    }

    /**
     * The error, warning and info helpers each show a modal message over the main frame with the
     * matching cached dialog icon from getIcon.
     */
    public static void showErrorMessage (Object text, String title) {
        JOptionPane.showMessageDialog(Main.get().getRalbeVik(), text, title, JOptionPane.ERROR_MESSAGE, RalbeVikUI.getIcon(RalbeVikUI.DIALOG_ERROR_ICON));
    }

    public static void showWarningMessage (Object text, String title) {
        JOptionPane.showMessageDialog(Main.get().getRalbeVik(), text, title, JOptionPane.WARNING_MESSAGE, RalbeVikUI.getIcon(RalbeVikUI.DIALOG_WARN_ICON));
    }

    public static void showInfoMessage (Object text, String title) {
        // Unlike the error and warning helpers, this one calls text.toString(), so a null text
        // throws NullPointerException and a component passed as text appears as its string form
        // instead of being embedded.
        JOptionPane.showMessageDialog(Main.get().getRalbeVik(), text.toString(), title, JOptionPane.INFORMATION_MESSAGE, RalbeVikUI.getIcon(RalbeVikUI.DIALOG_INFO_ICON));
    }

    /**
     * Centres the dialog over the main frame from both sizes, so the dialog must already be sized,
     * for example packed; a zero-size dialog would put its corner at the frame's centre. Example:
     * frame x=100 and width 800 with a dialog width of 300 give 100 + (800 - 300)/2 = 350. A
     * dialog larger than the frame gets a coordinate smaller than the frame's, and integer
     * division drops an odd half pixel.
     */
    public static void configureDialog (JDialog dialog) {
        JFrame main = Main.get().getRalbeVik();
        dialog.setLocation(main.getX() + (main.getWidth() - dialog.getWidth())/2,
                           main.getY() + (main.getHeight() - dialog.getHeight())/2);
    }

    /**
     * Filled lazily by getIcon and resolving to the same Class as RalbeVikUI.class; if two threads
     * race here, both assign that same object.
     */
    static Class ralbeVikUIClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Turns the checked ClassNotFoundException into an unchecked Error, so getIcon can
            // call this inside an expression without a try block; only the message is carried
            // over, not the original exception as a cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
