/*
 * Shows a modal about box with a logo, the version, a clickable web-site link, the build date and
 * legal text, and an OK button that hides it. The constructor builds the widgets lazily through
 * the getter methods, then restores the last saved screen position from Main.preferences. It then
 * listens to its own component events so that each move writes the new position back. The four
 * labels sit in one centred column above a button row.
 */
package org.ralbevik.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.ralbevik.About;
import org.ralbevik.i18n.TextDisplayer;

/**
 * An about box, with software information, copyrights, etc.
 * 
 * @see About
 */
public class AboutDialog extends javax.swing.JDialog implements
        ComponentListener {
    
    private static final long serialVersionUID = -3800515658923474452L;

    /**
     * Node identifier passed with every preferences key, so the about box's keys are grouped apart
     * from other windows' entries.
     */
    private static final String PREFS_ID = "org.ralbevik.gui.AboutDialog";

    /**
     * Classpath resource path, resolved relative to the class with getClass().getResource.
     */
    private static final String BIG_LOGO_ICON = "/images/about/bigLogo.png";
    
    /**
     * Preferences key of the about box x location.
     */
    private static final String ABOUT_X_KEY = "about.x";
    /**
     * Preferences key of about box y location
     */
    private static final String ABOUT_Y_KEY = "about.y";
    /**
     * The jContentPane. 
     */
    private JPanel jContentPane = null;

    private JButton okButton = null;

    private JLabel versionLabel = null;

    private JLabel webSiteLabel = null;

    /**
     * Panel with software informations (version number, etc.)
     */
    private JPanel infoPanel = null;

    /**
     * Control panel of about box, contains buttons.
     */
    private JPanel controlPanel = null;

    /**
     * Xiss Web icon label.
     */
    private JLabel ralbevikIconLabel = null;

    /**
     * Build date and legal text. 
     */
    private JLabel builtcopyrightLabel = null;

    /**
     * Constructor.
     * 
     * @param parent
     *            the parent frame
     */
    public AboutDialog(JFrame parent) {
        // The third argument makes the dialog modal, so it blocks input to the parent frame while
        // shown. The title joins a fixed product name with the localised "about" text.
        super(parent, "Xiss Web... " + TextDisplayer.getString("about", AboutDialog.class), true);
        // Order matters: initialize places the dialog at 0,0 before applyPreferences reads its
        // location as the fallback. The listener is registered last, once the stored location has
        // been applied.
        initialize();
        applyPreferences();
        addComponentListener(this);
    }

    public void componentHidden(ComponentEvent arg0) {
    }

    /*
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    public void componentMoved(ComponentEvent e) {
        // Each move event stores both coordinates, so the saved position always tracks the latest
        // drag.
        savePreferences();
    }

    public void componentResized(ComponentEvent arg0) {
    }

    public void componentShown(ComponentEvent arg0) {
    }

    /**
     * Applies Preferences
     */
    private void applyPreferences() {
        // The current location is the default. With nothing stored this is 0,0 from initialize, so
        // setLocation leaves the dialog where it is.
        int x = Main.preferences.getInt(ABOUT_X_KEY, PREFS_ID, this.getX());
        int y = Main.preferences.getInt(ABOUT_Y_KEY, PREFS_ID, this.getY());

        this.setLocation(x, y);

    }

    /**
     * Save preferences.
     */
    private void savePreferences() {
        // Save location
        Main.preferences.putInt(ABOUT_X_KEY, PREFS_ID, this.getX());
        Main.preferences.putInt(ABOUT_Y_KEY, PREFS_ID, this.getY());
    }

    /**
     * Inits component
     */
    private void initialize() {
        // Fixed 400x330 size at the screen origin; applyPreferences may move it afterwards.
        this.setBounds(new Rectangle(0, 0, 400, 330));
        this.setForeground(RalbeVikUI.darkColor);
        this.setContentPane(getJContentPane());

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Built once and reused; later calls return the same panel.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The info panel takes the free centre space and the button row stays at the bottom.
            jContentPane.add(getInfoPanel(), BorderLayout.CENTER);
            jContentPane.add(getControlPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");
            okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Only hides the dialog rather than disposing it, so the same instance and its
                    // widgets can be shown again.
                    setVisible(false);
                }
            });
        }
        return okButton;
    }

    /**
     * This method initializes infoPanel.
     * 
     * @return the info panel
     */
    private JPanel getInfoPanel() {
        // Lays the labels out in a single column, gridx 0, with rows 0 to 3 holding the logo,
        // version, link and build/legal text. The constraints objects are filled first and the
        // components are added at the end.
        if (infoPanel == null) {
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.anchor = GridBagConstraints.CENTER;
            gridBagConstraints21.gridheight = 1;
            // Adds 5 pixels below the last row so the text does not touch the button panel.
            gridBagConstraints21.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints21.gridy = 3;
            builtcopyrightLabel = new JLabel();
            builtcopyrightLabel.setFont(RalbeVikUI.plainFont);
            builtcopyrightLabel.setText(About.getBuildDate() + " " + About.getLegal());
            ralbevikIconLabel = new JLabel();
            ralbevikIconLabel.setIcon(new ImageIcon(getClass().getResource(BIG_LOGO_ICON)));
            versionLabel = new JLabel();
            versionLabel.setFont(RalbeVikUI.labelBoldFont);
            versionLabel.setText("Xiss Web " + About.getVersion());
            versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            versionLabel.setVerticalAlignment(SwingConstants.CENTER);
            versionLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
            webSiteLabel = new JLabel();
            webSiteLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            webSiteLabel.setHorizontalAlignment(SwingConstants.CENTER);
            webSiteLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            webSiteLabel.setForeground(new Color(0, 56, 127));
            // Makes the label behave like a hyperlink: a click opens the URL from About, and
            // hovering switches the colour and shows a hand cursor until the pointer leaves.
            webSiteLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    Main.get().openURL(About.getWebSiteUrl());
                }

                public void mouseExited(java.awt.event.MouseEvent e) {
                    e.getComponent().setForeground(RalbeVikUI.mediumDarkColor);
                    e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

                public void mouseEntered(java.awt.event.MouseEvent e) {
                    e.getComponent().setForeground(RalbeVikUI.lightColor);
                    e.getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            });
            // Swing renders the HTML wrapper, which underlines the URL to mark it as a link.
            webSiteLabel.setText("<html><u>" + About.getWebSiteUrl() + "</u></html>");
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridwidth = 1;
            // 5 pixels above and below keep the link apart from the version line and the legal
            // line.
            gridBagConstraints3.insets = new Insets(5, 0, 5, 0);
            gridBagConstraints3.gridy = 2;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridwidth = 1;
            gridBagConstraints1.fill = GridBagConstraints.NONE;
            gridBagConstraints1.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridy = 0;
            infoPanel = new JPanel();
            infoPanel.setLayout(new GridBagLayout());
            infoPanel.add(ralbevikIconLabel, gridBagConstraints);

            infoPanel.add(versionLabel, gridBagConstraints1);
            infoPanel.add(webSiteLabel, gridBagConstraints3);
            infoPanel.add(builtcopyrightLabel, gridBagConstraints21);

        }
        return infoPanel;
    }

    /**
     * This method initializes controlPanel which contains ok button.
     * 
     * @return the control panel
     */
    private JPanel getControlPanel() {
        if (controlPanel == null) {
            // The button row uses a plain flow layout with a 5 pixel vertical gap around the OK
            // button.
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setVgap(5);
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

            gridBagConstraints2.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints2.ipady = 244;
            gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
            controlPanel = new JPanel();
            controlPanel.setLayout(flowLayout);
            // A null constraint is accepted by FlowLayout, which places components in the order
            // added.
            controlPanel.add(getOkButton(), null);
        }
        return controlPanel;
    }
}
