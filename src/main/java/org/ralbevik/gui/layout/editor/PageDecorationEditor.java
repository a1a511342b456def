/*
 * Edits one page decoration as raw XML text in a Swing text pane, with buttons that insert
 * ready-made elements at the caret. initEdition serializes the PageDecorationInfo content into the
 * pane and records that text as the baseline in data. Every caret move or keystroke re-parses the
 * text with Xerces through validateContent, whose SAX callbacks set onError and fill the error
 * label. modified compares the pane with the baseline and saves at once when the text differs and
 * parsed without problems, and doSave rebuilds the content from the text and moves the baseline
 * forward.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.xerces.parsers.DOMParser;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.html.HtmlEditorHelper;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Décoration de page.
 */
public class PageDecorationEditor extends AbstractLayoutElementEditor implements ErrorHandler {
    private static final long serialVersionUID = -7847856734296919654L;

    private static final String helpDecoration = "decoration";
    
    private static final int vButtonMargin = 2;
    private static final int hButtonMargin = 3;
    
    /**
     * Fixed XML fragments that the element buttons insert at the caret through
     * performInsertElement; they go in as is, so the placeholder attribute values of the
     * link-to-home fragment are left for the user to replace.
     */
    private static final String linkToHomeElement = "<link-to-home text=\"??\" title=\"??\"/>";
    private static final String descriptionElement = "<description/>";
    private static final String titleElement = "<title/>";
    private static final String builtWithElement = "<built-with type=\"normal\"/>"; //$NON-NLS-1$
    private static final String copyrightElement = "<copyright/>";
    
    private PageDecorationInfo pageDecoration;
    /**
     * Pane text as last loaded or saved; modified compares the pane against it to decide whether
     * anything changed, so it must be refreshed after each successful save or the same text would
     * be saved again on every event.
     */
    private String data;
    
    int textDot;
    /**
     * Gives the text pane its right-click popup menu.
     */
    private HtmlEditorHelper htmlEditorHelper;

    private JScrollPane textScrollPane = null;

    private JTextPane textArea = null;
    
    private JLabel contentLabel = null;

    private JPanel elementsPanel = null;

    private JButton linkToHomeButton = null;

    private JButton builtWithButton = null;

    private JButton copyrightButton = null;

    private JButton titleButton = null;

    private JButton descriptionButton = null;

    private JLabel elementsLabel = null;

    private JLabel errLabel = null;
    
    /**
     * Constructeur.
     * @param mainEditor Editeur parent
     */
    public PageDecorationEditor(LayoutEditor mainEditor) {
        super(mainEditor);
        // The text displayer must exist before initialize, which registers every label and button
        // with it.
        textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
        // getTextArea creates the pane lazily here, so the helper and the scroll pane built later
        // in initialize share one instance.
        htmlEditorHelper = new HtmlEditorHelper(this,getTextArea());
        initialize();
    }
     
    public void setEditedDocument(Object document) {
        // The document must be a PageDecorationInfo; any other type fails here with a
        // ClassCastException.
        pageDecoration = (PageDecorationInfo) document;
    }

    public Object getEditedDocument() {
        return pageDecoration;
    }

    /**
     * {@inheritDoc}
     */
    protected void doSave() {
        try {
            // Rebuilds the decoration's content from the pane text, using the decoration's element
            // and the project encoding via XMLHelper.buildDocument.
            pageDecoration.setContent(XMLHelper.buildDocument(pageDecoration.getElement(),
                    textArea.getText(), mainEditor.getEncoding()));
            data = textArea.getText();
        } catch (SAXException e) {
            // On a parse failure the content and the baseline stay unchanged, so the text still
            // differs from data and the next modified call tries to save again.
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void initEdition() {
        try {
            // Round trip: the content is serialized to a string, encoded to bytes and decoded back
            // with the same encoding, and JTextPane.read replaces the whole pane text with the
            // result.
            String content=XMLHelper.valueOf(pageDecoration.getContent(),mainEditor.getEncoding(),false) ;
            ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(mainEditor.getEncoding()));
            textArea.read(new InputStreamReader(in, mainEditor.getEncoding()), null);
            in.close();
            // Captured after loading so the freshly loaded text counts as unmodified.
            data = textArea.getText();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The title label follows the decoration type, e.g. a Footer decoration shows the text of
        // the decoration.footer key.
        textDisplayer.register(titleLabel, getDecotationType());
    }

    /**
     * {@inheritDoc} 
     */
    public void modified(boolean error) {
        // Nothing happens while the editor is initializing or before a document is set.
        if (!initializing) {
            if (pageDecoration != null) {
                // Only text that parsed without problems is compared and saved; e.g. loading
                // <title/> and typing a character after it makes the pane differ from data, so
                // save runs and the baseline moves on, while an unclosed tag leaves isModified as
                // it was and nothing is saved.
                if (!error) {
                    isModified = !data.equals(textArea.getText());
                    if (isModified) {
                        save();
                    }
                }
                // The error label is shown or hidden on every call and keeps the last message set
                // by a SAX callback.
                onError = error;
                errLabel.setVisible(onError);
            }
        }
    }
    
    /**
     * Validate the content.
     * @return True if on error, otherwise false
     */
    boolean validateContent() {
        // Resets onError, then parses the pane text; only the ErrorHandler callbacks below can set
        // it back to true, so the return value tells whether the parser reported any problem
        // during this run.
        onError=false;
        // The text is passed through XMLHelper.addXMLHeader with the name header and the project
        // encoding; that result, not the raw text, is what gets parsed.
        String value=XMLHelper.addXMLHeader(getTextArea().getText(), "header", mainEditor.getEncoding());
        try {
            DOMParser parser=new DOMParser();
            // External entities and DTDs are never resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Routes error, fatalError and warning to this editor, which is how validation results
            // reach errLabel and onError.
            parser.setErrorHandler(this);
            StringReader reader=new StringReader(value);
            InputSource in=new InputSource(reader);
            parser.parse(in);
        } catch (Exception e) {}
       // Exceptions from parse are swallowed above; a fatal error is still reported because the
       // parser calls fatalError, which sets onError, before it throws.
       return onError;
    }
    
    /**
     * {@inheritDoc}
     */
    public void error(SAXParseException e) throws SAXException {
        errLabel.setText(new StringBuffer().append(e.getLineNumber()).append(" ")
                .append(e.getLocalizedMessage()).toString());
        onError = true;
    }

    /**
     * {@inheritDoc}
     */
    public void fatalError(SAXParseException e) throws SAXException {
        errLabel.setText(new StringBuffer().append(e.getLineNumber()).append(" ")
                .append(e.getLocalizedMessage()).toString());
        onError = true;
    }

    /**
     * {@inheritDoc}
     */
    public void warning(SAXParseException e) throws SAXException {
        // Warnings are handled like errors: they also set onError, so a warning alone stops
        // modified from saving.
        errLabel.setText(new StringBuffer().append(e.getLineNumber()).append(" ")
                .append(e.getLocalizedMessage()).toString());
        onError = true;
    }
    
    private String getDecotationType() {
        // Maps the decoration type to a text key: Header, Left Margin, Right Margin and Footer
        // each get their own key and any other value falls back to editor.title; the type must not
        // be null since equals is called on it.
        if (pageDecoration.getDecorationType().equals("Header")) {
            return "decoration.header";
        } else if (pageDecoration.getDecorationType().equals("Left Margin")) {
            return "decoration.left.margin";
        } else if (pageDecoration.getDecorationType().equals("Right Margin")) {
            return "decoration.right.margin";
        } else if (pageDecoration.getDecorationType().equals("Footer")) {
            return "decoration.footer";
        }
        return "editor.title";
    }

    /**
     * This method initializes this.
     */
    private void initialize() {
        errLabel = new JLabel();
        errLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
        errLabel.setFont(new Font("Dialog", Font.ITALIC, 11));
        errLabel.setVisible(false);
        elementsLabel = new JLabel();
        textDisplayer.register(elementsLabel,"elements.label");
        contentLabel = new JLabel();
        contentLabel.setText("content.label");
        textDisplayer.register(contentLabel,"content.label");
        // Grid: row 1 holds the content label in column 0 and the error label in column 1, row 2
        // the element buttons across both columns, and row 3 the text pane across both columns.
        GridBagConstraints elementsPanelConstraints = new GridBagConstraints();
        elementsPanelConstraints.fill = GridBagConstraints.BOTH;
        elementsPanelConstraints.gridheight = 1;
        elementsPanelConstraints.gridwidth = 2;
        elementsPanelConstraints.gridx = 0;
        elementsPanelConstraints.gridy = 2;
        elementsPanelConstraints.insets = new Insets(0, 0, 0, 0);
        GridBagConstraints textScrollConstraints = new GridBagConstraints();
        textScrollConstraints.fill = GridBagConstraints.BOTH;
        textScrollConstraints.gridx = 0;
        textScrollConstraints.gridy = 3;
        textScrollConstraints.weightx = 1.0;
        // The large vertical weight gives the text pane the spare height, as it is the only
        // component added in this method with a vertical weight.
        textScrollConstraints.weighty = 2000.0;
        textScrollConstraints.insets = new Insets(2, 2, 2, 2);
        textScrollConstraints.ipady = 0;
        textScrollConstraints.gridwidth = 2;
        GridBagConstraints contentLabelConstraints = new GridBagConstraints();
        contentLabelConstraints.anchor = GridBagConstraints.WEST;
        contentLabelConstraints.gridheight = 1;
        contentLabelConstraints.gridwidth = 1;
        contentLabelConstraints.gridx = 0;
        contentLabelConstraints.gridy = 1;
        contentLabelConstraints.insets = new Insets(7, 30, 7, 5);
        GridBagConstraints errLabelConstraints = new GridBagConstraints();
        errLabelConstraints.anchor = GridBagConstraints.WEST;
        errLabelConstraints.gridheight = 1;
        errLabelConstraints.gridwidth = 1;
        errLabelConstraints.gridx = 1;
        errLabelConstraints.gridy = 1;
        errLabelConstraints.insets = new Insets(7, 5, 7, 5);
        
        setPreferredSize(new Dimension(450,400));
        setSize(new Dimension(450,400));
        setMaximumSize(new Dimension(400,700));
        setMinimumSize(new Dimension(400,700));
        addTitle(2,helpDecoration);
        add(contentLabel, contentLabelConstraints);
        add(errLabel, errLabelConstraints);
        add(getElementsPanel(), elementsPanelConstraints);
        add(getTextScrollPane(), textScrollConstraints);
        
    }
    
    void performInsertElement(String text) {
        // Replaces the current selection, or inserts at the caret when nothing is selected, then
        // reports the change with the current error state.
        textArea.replaceSelection(text);
        modified(onError);
    }

    /**
     * This method initializes textScrollPane
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getTextScrollPane() {
        if (textScrollPane == null) {
            textScrollPane = new JScrollPane();
            textScrollPane.setViewportView(getTextArea());
        }
        return textScrollPane;
    }

    /**
     * This method initializes textArea
     * @return javax.swing.JTextPane
     */
    private JTextPane getTextArea() {
        // Created once; the constructor reaches this before initialize, so later calls return the
        // same pane.
        if (textArea == null) {
            textArea = new JTextPane();
            textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
            textArea.addCaretListener(new javax.swing.event.CaretListener() {
                public void caretUpdate(javax.swing.event.CaretEvent e) {
                    // Every caret move and every typed key re-parses the whole text, so a change
                    // is validated and, if it parsed without problems and differs from data, saved
                    // immediately.
                    modified(validateContent());
                }
            });
            textArea.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(java.awt.event.KeyEvent e) {
                    modified(validateContent());
                }
            });
            textArea.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    performMouseClicked(e);
                }
            });
        }
        return textArea;
    }

    void performMouseClicked(MouseEvent e) {
        // Only the third mouse button opens the helper's popup menu; other clicks are ignored
        // here.
        if (e.getButton() == MouseEvent.BUTTON3) {
            htmlEditorHelper.showPopupMenu(e);
        }
    }

    /**
     * This method initializes elementsPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getElementsPanel() {
        if (elementsPanel == null) {
            elementsPanel = new JPanel();
            elementsPanel.add(elementsLabel, null);
            elementsPanel.add(getTitleButton(), null);
            elementsPanel.add(getDescriptionButton(), null);
            elementsPanel.add(getLinkToHomeButton(), null);
            elementsPanel.add(getBuiltWithButton(), null);
            elementsPanel.add(getCopyrightButton(), null);
        }
        return elementsPanel;
    }

    /**
     * This method initializes linkToHomeButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getLinkToHomeButton() {
        if (linkToHomeButton == null) {
            linkToHomeButton = new JButton();
            // All element buttons share the same narrow margins, vButtonMargin top and bottom and
            // hButtonMargin left and right.
            linkToHomeButton.setMargin(new Insets(vButtonMargin,hButtonMargin,vButtonMargin,hButtonMargin));
            linkToHomeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performInsertElement(linkToHomeElement);
                }
            });
            textDisplayer.register(linkToHomeButton,"link.to.home.button");
        }
        return linkToHomeButton;
    }

    /**
     * This method initializes builtWithButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getBuiltWithButton() {
        if (builtWithButton == null) {
            builtWithButton = new JButton();
            builtWithButton.setMargin(new Insets(vButtonMargin,hButtonMargin,vButtonMargin,hButtonMargin));
            builtWithButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performInsertElement(builtWithElement);
                }
            });
            textDisplayer.register(builtWithButton,"built.with.button");
        }
        return builtWithButton;
    }

    /**
     * This method initializes copyrightButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getCopyrightButton() {
        if (copyrightButton == null) {
            copyrightButton = new JButton();
            copyrightButton.setMargin(new Insets(vButtonMargin,hButtonMargin,vButtonMargin,hButtonMargin));
            copyrightButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performInsertElement(copyrightElement);
                }
            });
            textDisplayer.register(copyrightButton,"copyright.button");
        }
        return copyrightButton;
    }

    /**
     * This method initializes titleButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getTitleButton() {
        if (titleButton == null) {
            titleButton = new JButton();
            titleButton.setMargin(new Insets(vButtonMargin,hButtonMargin,vButtonMargin,hButtonMargin));
            titleButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performInsertElement(titleElement);
                }
            });
            textDisplayer.register(titleButton,"title.button");
        }
        return titleButton;
    }

    /**
     * This method initializes descriptionButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getDescriptionButton() {
        if (descriptionButton == null) {
            descriptionButton = new JButton();
            descriptionButton.setMargin(new Insets(vButtonMargin,hButtonMargin,vButtonMargin,hButtonMargin));
            descriptionButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performInsertElement(descriptionElement);
                }
            });
            textDisplayer.register(descriptionButton,"description.button");
        }
        return descriptionButton;
    }
    
}
