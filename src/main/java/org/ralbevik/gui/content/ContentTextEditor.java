/*
 * Edits the text of one content-tree node in a Swing panel holding a label that names the element,
 * an HTML toggle, an error label and a text pane. setEditedDocument stores the node, and edit,
 * cancel or reload load its text through ContentEditorHelper. Each keystroke, caret move or toggle
 * calls modified(), which in HTML mode first parses the text with Xerces, using this panel as the
 * error handler. Valid text is written straight into the node, and save() then notifies the
 * ContentElementEditorObserver, which must be set before editing because its encoding is read
 * throughout.
 */
package org.ralbevik.gui.content;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.parsers.DOMParser;
import org.ralbevik.data.content.HtmlContentEnabled;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.editor.html.HtmlEditorHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ContentTextEditor extends JPanel implements Editor, ErrorHandler {

    private static final long serialVersionUID = 4407334446529914429L;

    /**
     * Resource path of the icon shown beside parser error messages.
     */
    private static final String ERROR_ICON = "/images/common/error.png";

    /**
     * Holds the node's user object when it supports HTML content and is null otherwise; set by
     * initEdition, it decides whether the HTML toggle is shown.
     */
    private HtmlContentEnabled htmlEnabled = null;

    private JScrollPane textScrollPane = null;

    private JTextPane textPane = null;

    /**
     * Fires on every caret move, including clicks and arrow keys, so each one re-validates and may
     * commit the text; initEdition detaches it while loading.
     */
    private CaretListener textPaneCaretListener = new CaretListener() {
        public void caretUpdate(CaretEvent e) {
            modified();
        }
    };

    private KeyAdapter textPaneKeyAdapter = new KeyAdapter() {

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
         */
        public void keyTyped(KeyEvent e) {
            // Only Ctrl alone matches: with Shift or Alt also held, the modifiers differ and the
            // keystroke is treated as an edit. Ctrl+S assumes the observer is a ContentEditor and
            // saves through it.
            if (e.getModifiers() == KeyEvent.CTRL_MASK) {
                if (e.getKeyChar() == 's' || e.getKeyChar() == 'S') {
                    ((ContentEditor) editorObserver).save();
                }
            } else {
                modified();
            }
        }

    };

    /**
     * Localized strings keyed by this class, used for the element label.
     */
    private TextDisplayer textDisplayer;

    HtmlEditorHelper htmlEditorHelper;

    /**
     * Receives edition-end notifications and supplies the text encoding; initEdition, modified and
     * save all dereference it, so it must be set before a node is edited.
     */
    ContentElementEditorObserver editorObserver;

    private DefaultMutableTreeNode node;

    /**
     * Baseline text held by the pane after loading or saving; updateEditedText compares the
     * current pane text with it to decide whether anything changed.
     */
    private String data;

    private boolean modified = false;

    private JLabel elementLabel = null;

    private JRadioButton htmlRadioButton = null;

    /**
     * True while the last validation, or the caller of modified(boolean), reported an error; set
     * by the SAX handler methods.
     */
    private boolean onError;

    private JLabel errorLabel = null;

    /**
     * This method initializes
     *  
     */
    public ContentTextEditor() {
        textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
        // getTextPane creates the pane lazily here, so the helper and the scroll pane built later
        // in initialize share the same instance.
        htmlEditorHelper = new HtmlEditorHelper(this, getTextPane());
        initialize();
    }

    public ContentElementEditorObserver getEditorObserver() {
        return editorObserver;
    }

    /**
     * @return <code>true</code> if html mode is selected
     */
    public boolean htmlModeSelected() {
        return htmlRadioButton.isSelected();
    }

    /**
     * @param editorObserver
     *            The editorObserver to set.
     */
    public void setEditorObserver(ContentElementEditorObserver editorObserver) {
        this.editorObserver = editorObserver;
    }

    public void setEditionEnabled(boolean enabled) {
        textPane.setEnabled(enabled);
    }

    public boolean isDocumentValid() {
        return !onError;
    }

    private void initEdition() {
        htmlEnabled = null;
        // Only HTML-capable user objects enable the HTML toggle. Other nodes, or no node, leave
        // htmlEnabled null.
        if (node != null && node.getUserObject() instanceof HtmlContentEnabled) {
            htmlEnabled = (HtmlContentEnabled) node.getUserObject();
        }
        elementLabel.setIcon(elementToIcon(node));
        elementLabel.setText(elementToString(node));
        htmlRadioButton.setVisible(htmlEnabled != null);
        htmlRadioButton.setSelected(htmlEnabled != null && htmlEnabled.isHtmlContent());
        // Listeners are detached and the pane made read-only while its text is replaced, so the
        // setText and read calls below cannot fire modified() against the previous node's
        // baseline.
        textPane.removeCaretListener(textPaneCaretListener);
        textPane.removeKeyListener(textPaneKeyAdapter);
        textPane.setEditable(false);

        textPane.setText("");
        if (node != null) {
            try {
                String str = ContentEditorHelper.getNodeTextValue(node, editorObserver.getTextEncoding(),
                        true);
                // The text is read as characters, so no charset can alter it. The second argument
                // of read is only stored as the document's stream description.
                StringReader in = new StringReader(str);
                textPane.read(in, editorObserver.getTextEncoding());
                in.close();
                // The baseline is read back from the pane rather than taken from str, so later
                // comparisons use the pane's own form of the text. If read fails, data keeps its
                // previous value.
                data = textPane.getText();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Without a node, the pane stays empty and read-only.
        textPane.setEditable(node != null);
        textPane.addCaretListener(textPaneCaretListener);
        textPane.addKeyListener(textPaneKeyAdapter);
        modified = false;
    }

    private ImageIcon elementToIcon(DefaultMutableTreeNode node) {
        if (node == null) {
            return null;
        } else if (ContentEditorHelper.isTitleElement(node) || ContentEditorHelper.isDescriptionElement(node)) {
            return ContentEditorHelper.getContentElementIcon((DefaultMutableTreeNode) node.getParent());
        } else {
            return ContentEditorHelper.getContentElementIcon(node);
        }

    }

    private String elementToString(DefaultMutableTreeNode node) {
        if (node == null)
            return "";
        StringBuffer buff = new StringBuffer();
        // Image elements are described by ContentEditor.imageInfoToString and the other kinds by
        // localized labels; root and INFO nodes fall through to an empty string.
        if (ContentEditorHelper.isImageInfoElement(node)) {
            ImageInfo iInfo = (ImageInfo) node.getUserObject();
            buff.append(ContentEditor.imageInfoToString(iInfo));
        } else if (ContentEditorHelper.isTitleElement(node)) {
            buff.append(textDisplayer.getString("element.title")); //$NON-NLS-1$
        } else if (ContentEditorHelper.isDescriptionElement(node)) {
            buff.append(textDisplayer.getString("element.description")); //$NON-NLS-1$
        } else if (ContentEditorHelper.isLinkElement(node)) {
            buff.append(textDisplayer.getString("element.link")); //$NON-NLS-1$
        } else if (ContentEditorHelper.isSectionElement(node)) {
            buff.append(textDisplayer.getString("element.section")); //$NON-NLS-1$
        }
        return buff.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#isReadOnly()
     */
    public boolean isReadOnly() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#cancel()
     */
    public void cancel() {
        // Valid edits are committed to the node as they are typed, so re-reading the node only
        // discards text that was never committed, such as HTML that failed validation.
        initEdition();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#edit()
     */
    public void edit() {
        initEdition();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#edit(java.lang.Object)
     */
    public void edit(Object arg) {
        // The argument is ignored; the node must already have been set through setEditedDocument.
        initEdition();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getDocumentName()
     */
    public String getDocumentName() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getEditedDocument()
     */
    public Object getEditedDocument() {
        return node;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getEditorGuiComponent()
     */
    public Component getEditorGuiComponent() {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getIcon()
     */
    public Icon getIcon() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getMenuItems()
     */
    public JMenuItem[] getMenuItems() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#hasDocumentModified()
     */
    public boolean hasDocumentModified() {
        return modified;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#reload()
     */
    public void reload() {
        initEdition();
    }

    /**
     * Returns true when the text is invalid. Exceptions from parse are swallowed, so the result
     * comes only from the error-handler callbacks below, and any of error, fatalError or warning
     * marks the text invalid. For example, an unclosed tag such as <b>text reports a fatal error
     * and yields true.
     */
    private boolean validateContent(final String html) {
        onError = false;
        try {
            DOMParser parser = new DOMParser();
            parser.setErrorHandler(this);
            StringReader reader = new StringReader(html);
            final InputSource in = new InputSource(reader);
            parser.parse(in);
        } catch (Exception e) {
        }
        return onError;
    }

    void modified() {
        if (node != null) {
            // HTML text is validated as a whole document built by XMLHelper.addXMLHeader with root
            // name html and the observer's encoding; plain text is never validated and always
            // passes as error-free.
            if (htmlModeSelected()) {
                modified(validateContent(XMLHelper.addXMLHeader(textPane
                        .getText(), "html", editorObserver.getTextEncoding())));
            } else {
                modified(false);
            }
        }
    }

    /**
     * @param error
     */
    public void modified(boolean error) {
        onError = error;
        errorLabel.setVisible(onError);

        // On error, the node is left untouched and the modified flag keeps its last value.
        // Otherwise updateEditedText writes the pane text into the node when the text or the HTML
        // mode differs from the baseline, and a write is saved at once.
        if (!error) {
            modified = ContentEditorHelper.updateEditedText(node, data, textPane.getText(),
                    htmlModeSelected(), editorObserver.getTextEncoding());
            if (modified)
                save();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#save()
     */
    public int save() {
        // Notifies the observer with the current modified flag, then refreshes the baseline from
        // the node so the next comparison starts from the committed value. Always returns 0.
        editorObserver.elementEditionEnd(this, node, modified);
        data = ContentEditorHelper.getNodeTextValue(node, editorObserver.getTextEncoding(), true);
        modified = false;
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#setEditedDocument(java.lang.Object)
     */
    public void setEditedDocument(Object document) throws DocumentException {
        // Only stores the node; nothing is shown until edit, cancel or reload calls initEdition.
        // The cast fails for anything but a DefaultMutableTreeNode.
        node = (DefaultMutableTreeNode) document;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#setEditorsContainer(org.ralbevik.gui.editor.EditorsContainer)
     */
    public void setEditorsContainer(EditorsContainer editorsContainer) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#setValidProcessHandler(org.ralbevik.gui.editor.ValidProcessHandler)
     */
    public void setValidProcessHandler(ValidProcessHandler handler) {
        //no valid behavior feature on text editor

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getValidProcessHandler()
     */
    public ValidProcessHandler getValidProcessHandler() {
        //no valid behavior feature on text editor
        return null;
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.gridy = 0;

        // Row 1: the error label spans the first two columns and is right-aligned.
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.anchor = GridBagConstraints.EAST;
        gridBagConstraints12.gridy = 1;

        errorLabel = new JLabel();
        errorLabel.setText("");
        errorLabel.setIcon(RalbeVikUI.getIcon(ERROR_ICON));
        errorLabel.setVisible(false);
        errorLabel.setFont(RalbeVikUI.boldItalicFont);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.gridy = 0;

        // Row 0 holds the element label on the left and the HTML toggle right-aligned in column 1.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.insets = new Insets(2, 2, 0, 2);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridy = 0;

        elementLabel = new JLabel();
        elementLabel.setFont(RalbeVikUI.labelPlainFont);
        elementLabel.setText(""); //$NON-NLS-1$
        // Row 2: the scroll pane spans two columns and, through its weights of 1, takes all extra
        // width and height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        this.setLayout(new GridBagLayout());
        this.add(elementLabel, gridBagConstraints1);
        this.add(getHtmlRadioButton(), gridBagConstraints11);
        this.add(errorLabel, gridBagConstraints12);
        this.add(getTextScrollPane(), gridBagConstraints);
    }

    /**
     * This method initializes textScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    public JScrollPane getTextScrollPane() {
        if (textScrollPane == null) {
            textScrollPane = new JScrollPane();
            textScrollPane.setViewportView(getTextPane());
        }
        return textScrollPane;
    }

    /**
     * This method initializes textPane
     * 
     * @return javax.swing.JTextPane
     */
    private JTextPane getTextPane() {
        if (textPane == null) {
            textPane = new JTextPane();
            textPane.setEnabled(true);
            textPane.setEditable(true);
            // The minimum and preferred sizes use twice the empty pane's preferred height, so a
            // pane 16 pixels high by default asks for 32.
            int w = textPane.getPreferredSize().width;
            int h = textPane.getPreferredSize().height;
            final Dimension dim = new Dimension(w, h * 2);
            textPane.setMinimumSize(dim);
            textPane.setPreferredSize(dim);
            textPane.addMouseListener(new MouseAdapter() {
               
            	
                public void mouseClicked(final MouseEvent e) {
                    performMouseClicked(e);
                }
            });
        }
        return textPane;
    }

    void performMouseClicked(MouseEvent e) {
        // The HTML popup from htmlEditorHelper opens only on a right click while HTML mode is
        // selected.
        if (getHtmlRadioButton().isSelected() && e.getButton() == MouseEvent.BUTTON3) {
            htmlEditorHelper.showPopupMenu(e);
        }
    }

    /**
     * This method initializes htmlRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getHtmlRadioButton() {
        if (htmlRadioButton == null) {
            htmlRadioButton = new JRadioButton();
            htmlRadioButton.setText("HTML"); //$NON-NLS-1$
            // Stays hidden until initEdition finds an HTML-capable node.
            htmlRadioButton.setVisible(false);
            htmlRadioButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    performHtmlRadioButton();
                }
            });
        }
        return htmlRadioButton;
    }

    void performHtmlRadioButton() {
        // Toggling counts as an edit, because updateEditedText also writes when only the mode
        // differs. Switching a plain Hello to HTML validates it and, if the parse succeeds, stores
        // it as HTML content.
        modified();
    }

    private String buildErrorMessage(SAXParseException e) {
        String txt = e.getLocalizedMessage();
        // The label shows the parser's localized message; when several problems are reported in
        // one parse, the last one remains.
        errorLabel.setText(txt);
        return txt;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(final SAXParseException e) throws SAXException {
        buildErrorMessage(e);
        // This handler does not throw, so the parser can go on after recoverable errors and each
        // further report also passes through here.
        onError = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(final SAXParseException e) throws SAXException {
        buildErrorMessage(e);
        onError = true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(final SAXParseException e) throws SAXException {
        buildErrorMessage(e);
        // Warnings also count as errors, so they too block the update of the node.
        onError = true;
    }

}
