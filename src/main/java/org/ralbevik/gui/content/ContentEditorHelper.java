package org.ralbevik.gui.content;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.content.HtmlContentEnabled;
import org.ralbevik.data.content.HtmlContentHelper;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowContentInfo.Description;
import org.ralbevik.data.content.SlideShowContentInfo.Title;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.data.layout.xml.MinimalLayoutDeserializer;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.xml.XMLHelper;

/**
 * Static helpers for the slide-show content tree. The private constructor together with abstract
 * keeps it from being instantiated or subclassed.
 */
public abstract class ContentEditorHelper {

    private ContentEditorHelper() {}
    
    /**
     * Fixed part of the child position where sections start; sectionsOffset(info) adds one per
     * link.
     */
    public static final int sectionsOffset = 1;

    final static String CONTENT_PREVIOUS_ICON = "/images/content/previous.png";

    final static String CONTENT_NEXT_ICON = "/images/content/next.png";

    final static String CONTENT_SECTION_ICON = "/images/content/section.png";

    final static String CONTENT_INFO_ICON = "/images/content/info.png";

    final static String PROJECT_ROOT_ICON = "/images/file/project-directory.png";

    public static ThumbnailsInfoInfo getThumbnailsInfo(SlideShowProject project, File contentFile) {
        // The layout file is resolved from the directory that holds the content file, not from the
        // content file itself.
        File fLayout = project.layoutFileForSlideshow(contentFile.getParentFile());
        MinimalLayoutDeserializer deserializer = new MinimalLayoutDeserializer();
        return deserializer.deserialize(fLayout).getThumbnailsInfo();

    }

    /**
     * With 2 links this gives 1 + 2 = 3, so the sections start at position 3.
     */
    public static int sectionsOffset(SlideShowContentInfo info) {
        return sectionsOffset + info.linkCount();
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is instance of
     *         {@link ImageInfo}
     */
    public static boolean isImageInfoElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof ImageInfo;
    }

    /**
     * 
     * @param nodes
     * @return true if all the elements of <code>nodes</code> are image
     *         elements
     */
    public static boolean isImageInfoElements(ArrayList nodes) {
        // An empty list yields true. The scan stops at the first non-image node, and every element
        // must be a DefaultMutableTreeNode or the cast throws.
        boolean result = true;
        for (Iterator i = nodes.iterator(); i.hasNext() && result;) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) i.next();
            if (!isImageInfoElement(node))
                result = false;
        }
        return result;
    }

    /**
     * @param node
     * @return true if <code>node</code> user object equals to "INFO"
     */
    public static boolean isInfoElement(DefaultMutableTreeNode node) {
        // The constant is on the left, so a null user object gives false instead of throwing.
        return "INFO".equals(node.getUserObject()); //$NON-NLS-1$
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is a
     *         {@link SlideShowContentInfo.Title}
     */
    public static boolean isTitleElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof SlideShowContentInfo.Title;
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is a
     *         {@link SlideShowContentInfo.Description}
     */
    public static boolean isDescriptionElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof SlideShowContentInfo.Description;
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is a
     *         {@link SlideShowRefInfo}
     */
    public static boolean isLinkElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof SlideShowRefInfo;
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is a
     *         {@link SlideShowContentInfo}
     */
    public static boolean isRootElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof SlideShowContentInfo;
    }

    /**
     * @param node
     * @return true if <code>node</code> user object is a
     *         {@link SectionInfo}
     */
    public static boolean isSectionElement(DefaultMutableTreeNode node) {
        return node.getUserObject() instanceof SectionInfo;
    }

    /**
     * 
     * @param nodes
     * @return true if all the elements of <code>nodes</code> are section
     *         elements
     */
    public static boolean isSectionElements(ArrayList nodes) {
        // Same rule as isImageInfoElements: an empty list yields true, and non-node elements make
        // the cast throw.
        boolean result = true;
        for (Iterator i = nodes.iterator(); i.hasNext() && result;) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) i.next();
            if (!isSectionElement(node))
                result = false;
        }
        return result;
    }

    /**
     * @param iInfo
     * @param encoding
     * @param encodeOut
     * @return the {@link ImageInfo} <code>iInfo</code> comment in
     *         <code>encoding</code>
     */
    public static String getCommentValue(ImageInfo iInfo, String encoding, boolean encodeOut) {
        // Plain comments are returned as stored. HTML comments are serialized through XMLHelper
        // with the given encoding and encodeOut flag.
        if (!iInfo.isHtmlContent()) {
            return iInfo.getComment();
        } else {
            return XMLHelper.valueOf(iInfo.getHtmlComment(), encoding, encodeOut);
        }
    }

    /**
     * @param description
     * @param encoding
     * @param encodeOut
     * @return the {@link Description} <code>description</code> value in
     *         <code>encoding</code>
     */
    public static String getDescriptionValue(Description description,
            String encoding, boolean encodeOut) {
        if (!description.isHtmlContent()) {
            return description.getStringValue();
        } else {
            return XMLHelper.valueOf(description.getHtmlValue(), encoding,
                    encodeOut);
        }
    }

    /**
     * @param node
     * @param encoding
     * @param encodeOut
     * @return the element text for <code>node</code>.
     */
    public static String getNodeTextValue(DefaultMutableTreeNode node,
            String encoding, boolean encodeOut) {
        // Each branch matches a distinct user-object type, so the order only affects cost.
        String value = null;
        if (ContentEditorHelper.isImageInfoElement(node)) {
            ImageInfo iInfo = (ImageInfo) node.getUserObject();
            value = getCommentValue(iInfo, encoding, encodeOut);
        } else if (ContentEditorHelper.isDescriptionElement(node)) {
            Description description = (Description) node.getUserObject();
            value = getDescriptionValue(description, encoding, encodeOut);
        } else if (ContentEditorHelper.isTitleElement(node)) {
            Title title = (Title) node.getUserObject();
            value = title.getValue();
        } else if (ContentEditorHelper.isLinkElement(node)) {
            SlideShowRefInfo link = (SlideShowRefInfo) node.getUserObject();
            value = link.getText();
        } else if (ContentEditorHelper.isSectionElement(node)) {
            SectionInfo sInfo = (SectionInfo) node.getUserObject();
            value = sInfo.getTitle();
        } else if (ContentEditorHelper.isRootElement(node)) {
            SlideShowContentInfo sInfo = (SlideShowContentInfo) node.getUserObject();
            value = sInfo.toString();
        }
        // If no branch matched, or the matched value was null, the user object's own toString is
        // shown. A null user object throws here.
        return (value == null ? node.getUserObject().toString() : value);
    }

    /**
     * @param node
     * @return the icon for <code>node</code>.
     */
    public static ImageIcon getContentElementIcon(DefaultMutableTreeNode node) {
        // The root is tested first, so it always gets the project icon whatever its user object.
        // Image, title and description nodes fall through to null.
        if (node.isRoot()) {
            return RalbeVikUI.getIcon(PROJECT_ROOT_ICON);
        }else if (isInfoElement(node)) {
            return RalbeVikUI.getIcon(CONTENT_INFO_ICON);
        } else if (isSectionElement(node)) {
            return RalbeVikUI.getIcon(CONTENT_SECTION_ICON);
        } else if (isLinkElement(node)) {
            if (((SlideShowRefInfo) node.getUserObject()).isNextLink())
                return RalbeVikUI.getIcon(CONTENT_NEXT_ICON);
            else
                return RalbeVikUI.getIcon(CONTENT_PREVIOUS_ICON);
        }
        return null;
    }

    /**
     * @param node
     * @return <code>true</code> if <code>node</code> is associated with
     *         html content.
     */
    public static boolean isHtmlContent(final DefaultMutableTreeNode node) {
        // Objects that cannot carry HTML, including a null user object, always count as plain
        // text.
        if (node.getUserObject() instanceof HtmlContentEnabled) {
            return ((HtmlContentEnabled) node.getUserObject()).isHtmlContent();
        }
        return false;
    }

    /**
     * Update the node text values from text editors.
     * 
     * @param node
     *            The edited node.
     * @param data
     *            original text.
     * @param value
     *            new value.
     * @param isHtml <code>true</code> if node in html mode.
     * @return <code>true</code> if node values has been update.
     */
    public static boolean updateEditedText(DefaultMutableTreeNode node, String data, String value,
            final boolean isHtml, final String encoding) {
        // For HTML-capable objects, switching the mode counts as a change even when the text is
        // identical. For other objects only a text difference counts. data must not be null.
        if (node.getUserObject() instanceof HtmlContentEnabled) {
            HtmlContentEnabled html = (HtmlContentEnabled) node.getUserObject();
            if (html.isHtmlContent() == isHtml && data.equals(value))
                return false;
        } else {
            if (data.equals(value))
                return false;
        }

        // Only image and description nodes honour isHtml. Sections, titles and links always take
        // the raw text.
        if (ContentEditorHelper.isImageInfoElement(node)) {
            ImageInfo iInfo = (ImageInfo) node.getUserObject();
            if (isHtml)
                iInfo.setHtmlValue(HtmlContentHelper.toDocument("htmlComment", value, encoding));
            else
                iInfo.setStringValue(value);
        } else if (isSectionElement(node)) {
            SectionInfo section = (SectionInfo) node.getUserObject();
            section.setTitle(value);
        } else if (isTitleElement(node)) {
            Title title = (Title) node.getUserObject();
            title.setValue(value);
        } else if (isDescriptionElement(node)) {
            Description description = (Description) node.getUserObject();
            if (isHtml)
                description.setHtmlValue(HtmlContentHelper.toDocument("htmlDescription", value, encoding));
            else
                description.setStringValue(value);
        } else if (isLinkElement(node)) {
            SlideShowRefInfo link = (SlideShowRefInfo) node.getUserObject();
            link.setText(value);
        }
        // The result is true whenever the text or mode differed, whichever branch ran.
        return true;
    }
}
