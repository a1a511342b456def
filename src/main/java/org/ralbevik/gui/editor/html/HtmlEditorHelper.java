package org.ralbevik.gui.editor.html;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.Editor;

/**
 * Support for the creation of components in a HTML document. 
 * It contains a pop up menu to be shown when the right button of the mouse is used.
 */
public class HtmlEditorHelper {

	/**
	 * The start of a link.
	 */
	public static final String A_START = "<a href=\"\">";

	/**
	 * The end of a link.
	 */
	public static final String A_END = "</a>";
	
	/**
	 * The start of a line break.
	 */
	public static final String BR_START = "<br/>";

	/**
	 * The end of a line break.
	 */
	public static final String BR_END = "";
	
	/**
	 * The start of a division.
	 */
	public static final String DIV_START = "<div>";
	
	/**
	 * The end of a division.
	 */
	public static final String DIV_END = "</div>";
	
	/**
	 * The start of an emphasis.
	 */
	public static final String EM_START = "<em>";
	
	/**
	 * The end of an emphasis.
	 */
	public static final String EM_END = "</em>";
	
	/**
	 * The start of an image.
	 */
	public static final String IMG_START = "<img src=\"\" alt=\"\"/>";
	
	/**
	 * The end of an image.
	 */
	public static final String IMG_END = "";
	
	/**
	 * The start of an ordered list item.
	 */
	public static final String OL_LI_START = "<ol><li>";

	/**
	 * The end of an ordered list item.
	 */
	public static final String OL_LI_END = "</li></ol>";
	
	/**
	 * The start of a paragraph.
	 */
	public static final String P_START = "<p>";

	/**
	 * The end of a paragraph.
	 */
	public static final String P_END = "</p>";
	
	/**
	 * The start of a span.
	 */
	public static final String SPAN_START = "<span>";

	/**
	 * The end of a span.
	 */
	public static final String SPAN_END = "</span>";
	
	/**
	 * The start of a strong element.
	 */
	public static final String STRONG_START = "<strong>";

	/**
	 * The end of a strong element.
	 */
	public static final String STRONG_END = "</strong>";
	
	/**
	 * The start of an unordered list item.
	 */
	public static final String UL_LI_START = "<ul><li>";

	/**
	 * The end of an unordered list item.
	 */
	public static final String UL_LI_END = "</li></ul>";
	
	
	/**
	 * The list of consts given above. I.e. the start of the different element. They are in the same order as consted in the class 
	 * and its size equal to {@link HtmlEditorHelper#endElements}.length
	 * @see HtmlEditorHelper#endElements
	 */
	public static final String[] startElements = { A_START, // 0
							BR_START, // 1
							DIV_START, // 2
							EM_START, // 3
							IMG_START, // 4
							OL_LI_START, // 5
							P_START, // 6
							SPAN_START, // 7
							STRONG_START, // 8
							UL_LI_START // 9
							};

	/**
	 * The list of consts given above. I.e. the end of the different element.
	 * @see HtmlEditorHelper#startElements
	 */
	public static final String[] endElements = { A_END,
							BR_END,
							DIV_END,
							EM_END,
							IMG_END,
							OL_LI_END,
							P_END,
							SPAN_END,
							STRONG_END,
							UL_LI_END
							};
	
	private Editor editor;
	private JTextComponent textComponent;
	private JPopupMenu popupMenu;
	private Font font;

	/**
	 * Create a editor helper for the {@link Editor}. It provides a popup menu to be used with 
	 * the given text component.
	 * @param editor the editor concerned with this helper. 
	 * @param textPane the text component in which elements are inserted.
	 */
	public HtmlEditorHelper(Editor editor, JTextComponent textPane) {
		this.editor = editor;
		this.textComponent = textPane;
		// The menu font is one point smaller than the text component font at construction time.
		// Later font changes are not followed.
		font = textPane.getFont().deriveFont(textPane.getFont().getSize2D() - 1);
	}

	/**
	 * @return a popup menu to be used with the text component of this helper.
	 */
	public JPopupMenu getPopupMenu() {
		// The menu is built once and reused.
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();

			for (int i = 0; i < startElements.length; i++) {
				// This final copy is needed for the anonymous listener to capture the index.
				final int j = i;
				JMenuItem item = new JMenuItem();
				item.setFont(font);
				item.setBackground(RalbeVikUI.paleColor);
				// The label shows the full markup, e.g. "<p></p>". For br and img the end is
				// empty, so only the start shows.
				item.setText(startElements[j] + endElements[j]);
				item.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						performeInsertElement(j);
					}

				});
				popupMenu.add(item);
			}

		}
		return popupMenu;
	}

	/**
	 * Show the pop up menu
	 * @param event the event that triggered this pop up
	 */
	public void showPopupMenu(MouseEvent event) {
		// The event coordinates are used as positions within textComponent.
		getPopupMenu().show(textComponent, event.getX(), event.getY());
	}

	/**
	 * The index must be in 0..startElements.length - 1 and pair with the same endElements index.
	 */
	void performeInsertElement(int i) {
		String selection = textComponent.getSelectedText();
		if (selection == null)
			selection = "";
		// The selection is wrapped, e.g. "hi" with index 3 gives "<em>hi</em>". With no selection
		// an empty element is inserted. For br and img, the selected text ends up after the tag.
		textComponent.replaceSelection(startElements[i] + selection + endElements[i]);

		editor.modified(false);
	}

}
