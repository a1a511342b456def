package org.ralbevik.gui.content;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Allow object to register to the {@link SlideShowContentInfo} text
 * elements(ie:
 * title, description) edition.
 */
public interface ContentElementEditorObserver {

    /**
     * Receive notification when node edition is finished.
     * @param source
     * @param node
     * @param modified
     */
    void elementEditionEnd(Object source, DefaultMutableTreeNode node, boolean modified);
    
    /**
     * @return encoding use by the original document
     */
    String getTextEncoding();
    
}
