package org.ralbevik.gui.skin.simple;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralbevik.data.skin.LineInfo;

/**
 * This <code>JPanel</code> is a container of a specific array of <code>SkinLinePanel</code>.
 * Each <code>SkinLinePanel</code> inside this container is itself able to edit a specific <code>LineInfo</code>
 * associated to a skin element (e.g. <code>page, link.normal</code>, <code>image</code>, etc.).
 *
 */
public class SkinLinesContainerPanel extends JPanel {

	private static final long serialVersionUID = 5012933050621852210L;

	/**
	 * The number of lines contained in this panel.
	 */
	private int nbLines;

	/**
	 * The array of line parameters to be edited, modified by each <code>SkinLinePanel</code>.
	 */
	private LineInfo[] linesInfo;

	/**
	 * The array of <code>SkinLinePanel</code>s inside this <code>SkinLinesContainerPanel</code>.
	 */
	private SkinLinePanel[] linesPanel = null;

	/**
	 * Creates and initializes this container with specific number of line parameters to be edited.
	 * @param nbLines The number of lines inside this container.
	 */
	public SkinLinesContainerPanel(int nbLines) {
		// The number of lines is fixed here; both arrays are sized once and never grow.
		this.nbLines = nbLines;
		this.linesInfo = new LineInfo[nbLines];
		this.linesPanel = new SkinLinePanel[nbLines];
		// The arrays must exist before initialize fills linesPanel.
		initialize();
	}

	/**
	 * Sets the current <code>SkinEditor</code> that is listening to the changes made to the <code>LineInfo</code>.
	 * @param editor The current skin's editor.
	 */
	public void setEditor(SkinEditor editor) {
		// Every slot of linesPanel is filled by initialize, so no panel is null here.
		for (int i = 0; i < linesPanel.length; i++) {
			linesPanel[i].setEditor(editor);
		}
	}

	/**
	 * Sets the array of line parameters to be modified by the <code>SkinLinePanel</code>s.
	 * @param linesInfo The array of line parameters to be edited.
	 */
	public void setLinesInfo(LineInfo[] linesInfo) {
		// An array longer than nbLines throws ArrayIndexOutOfBoundsException. A shorter one leaves
		// the remaining panels on their earlier LineInfo.
		for (int i = 0; i < linesInfo.length; i++) {
			setLineInfoAt(linesInfo[i], i);
		}
	}

	/**
	 * Sets the <code>LineInfo</code> to be edited by a specific <code>SkinLinePanel</code>.
	 * @param lineInfo The <code>LineInfo</code> to be edited.
	 * @param index The index of the <code>SkinLinePanel</code> that's modifying the <code>LineInfo</code>.
	 */
	public void setLineInfoAt(LineInfo lineInfo, int index) {
		// index must be in 0..nbLines-1. A null lineInfo throws in SkinLinePanel.fillFields.
		linesInfo[index] = lineInfo;
		fillFields(index);
	}

	/**
	 * Returns the array of <code>title JLabels</code> for the <code>JPanel</code> of this <code>SkinLinesContainerPanel</code>.
	 * @return The array of <code>JLabels</code> for the <code>JPanel</code> of this <code>SkinLinesContainerPanel</code>.
	 */
	public JLabel[] getTitles() {
		JLabel[] labels = new JLabel[nbLines];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = linesPanel[i].getTitleLabel();
		}
		return labels;
	}

	/**
	 * Returns The label for the <code>JPanel</code> of the <code>SkinLinePanel</code> located at <code>index</code>.
	 * @param index The index of the <code>SkinLinePanel</code> containing the <code>JLabel</code>.
	 * @return the label for the <code>JPanel</code> of the <code>SkinLinePanel</code> located at <code>index</code>.
	 */
	public JLabel getTitleAt(int index) {
		return linesPanel[index].getTitleLabel();
	}

	/**
	 * Fills the fields of the <code>SkinLinePanel</code> located at <code>index</code> with
	 * the associated <code>LineInfo</code>.
	 * @param index The index of the <code>SkinLinePanel</code> containing the <code>LineInfo</code>.
	 */
	private void fillFields(int index) {
		linesPanel[index].setLineInfo(linesInfo[index]);
	}

	/**
	 * Initializes this <code>JPanel</code>.
	 */
	private void initialize() {

		this.setLayout(new GridBagLayout());

		for (int i = 0; i < nbLines; i++) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			// One panel per row, top to bottom in index order, each stretched to the container's
			// width.
			constraints.gridy = i;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(5, 5, 5, 5);
			linesPanel[i] = new SkinLinePanel();
			this.add(linesPanel[i], constraints);
		}
	}
}
