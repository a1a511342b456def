/*
 * Keeps per-kind tables that map Swing components, or any object with setTitle, to resource keys,
 * and pushes the looked-up strings into them. Each register method stores the key or key array and
 * applies it at once. langChanged re-runs resetAllText, which re-reads every text, title, tooltip,
 * combo and list entry. Strings come from the ResourceBundle whose base name is the managed
 * class's fully qualified name, looked up in the default locale on every call.
 */
package org.ralbevik.i18n;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTabbedPane;

public class TextDisplayer implements LangChangedOberver {

	private Hashtable allText = new Hashtable();

	private Hashtable allToolTip = new Hashtable();

	private Hashtable allTitle = new Hashtable();

	private Hashtable allComboBox = new Hashtable();

	private Hashtable allList = new Hashtable();

	private Hashtable allTabbedPane = new Hashtable();
	
	private Class managed;
	
	public TextDisplayer(Class managedClass){
		this.managed = managedClass;
	}

	/**
	 * Cached String class for the reflective setText and setTitle lookups, filled on first use
	 * through loadClass.
	 */
	static Class stringClass;

	public static String getString(String key, Class managed) {
		// For a managed class org.ralbevik.Foo this loads bundle org.ralbevik.Foo; a missing
		// bundle or key throws MissingResourceException.
		ResourceBundle resource = ResourceBundle.getBundle(managed.getName());
		return resource.getString(key);
	}
	
	public String getString(String key) {
		return getString(key, managed);
	}

	public void register(JComponent textElement, String key) {
		allText.put(textElement, key);
		resetText(textElement);
	}

	public void registerList(JList list, String[] keys) {
		allList.put(list, keys);
		resetList(list);
	}

	public void resetList(JList list) {
		// The list must have been registered first; keys[i] becomes row i of the new list data.
		final String[] keys = (String[])allList.get(list);
		final String[] data = new String[keys.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = getString(keys[i]);
		}
		setListData(list, data);
	}

	public void registerTabbedPane(JTabbedPane tabbedPane, String[] titles) {
		allTabbedPane.put(tabbedPane, titles);
		resetTabbedPane(tabbedPane);
	}

	public void unregisterTabbedPane(JTabbedPane tabbedPane){
		allTabbedPane.remove(tabbedPane);
	}
	
	public void resetTabbedPane(JTabbedPane tabbedPane) {
		String[] titles = (String[]) allTabbedPane.get(tabbedPane);
		// titles[i] names tab i, so the array must not be longer than the tab count, or setTitleAt
		// throws.
		for (int i = 0; i < titles.length; i++) {
			tabbedPane.setTitleAt(i, getString(titles[i]));
		}
	}

	public void unregister(JComponent component) {
		String key = (String) allText.remove(component);
		if (key != null) {
			// Only a previously registered component is blanked, and it is set to a single space.
			setText(component, " ");
		}
	}

	public void resetText(JComponent component) {
		setText(component, getString((String) allText.get(component)));
	}

	public void registerToolTip(JComponent component, String key) {
		allToolTip.put(component, key);
		resetToolTip(component);
	}

	public void resetToolTip(JComponent component) {
		setToolTip(component, getString((String) allToolTip.get(component)));
	}

	public void registerTitle(Object component, String key) {
		allTitle.put(component, key);
		resetTitle(component);
	}

	public void resetTitle(Object component) {
		setTitle(component, getString((String) allTitle.get(component)));
	}

	public void registerCombo(JComboBox combo, String[] values) {
		allComboBox.put(combo, values);
		resetCombo(combo);
	}

	private void setToolTip(JComponent component, String text) {
		component.setToolTipText(text);
	}

	private void setText(JComponent component, String text) {
		// Reflection lets any component with a public setText(String), such as labels, buttons and
		// text components, take text; a component without one, or a call that fails, is skipped
		// silently.
		Class compClass = component.getClass();
		Class[] args = { (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass };
		Method setTextMethod = null;
		try {
			setTextMethod = compClass.getMethod("setText", args);
			String[] textArg = new String[1];
			textArg[0] = text;
			setTextMethod.invoke(component, textArg);

		} catch (Exception e) {
		}
	}

	private void setListData(JList list, String[] data) {
		list.setListData(data);
	}

	/**
	 * Takes Object so that non-JComponent windows with a public setTitle(String) can be
	 * registered; failures are swallowed as in setText.
	 */
	private void setTitle(Object component, String title) {
		Class compClass = component.getClass();
		Class[] args = { (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass };
		Method setTitleMethod = null;
		try {
			setTitleMethod = compClass.getMethod("setTitle", args);
			String[] textArg = new String[1];
			textArg[0] = title;
			setTitleMethod.invoke(component, textArg);

		} catch (Exception e) {
		}
	}

	private void resetCombo(JComboBox combo) {
		// The selected index is saved before the items are rebuilt and restored afterwards, and
		// the enabled state is put back as it was; an index of -1 keeps no selection.
		String[] keys = (String[]) allComboBox.get(combo);
		int index = combo.getSelectedIndex();
		boolean enabled = combo.isEnabled();
		combo.setEnabled(false);
		combo.removeAllItems();
		for (int i = 0; i < keys.length; i++) {
			combo.addItem(getString(keys[i]));
		}
		combo.setSelectedIndex(index);
		combo.setEnabled(enabled);
	}

	public void langChanged() {
		resetAllText();
	}

	public void resetAllText() {
		// Tabbed-pane titles are not part of this pass; they refresh only through resetTabbedPane.
		for (Iterator iterator = allText.keySet().iterator(); iterator.hasNext();) {
			resetText((JComponent) iterator.next());
		}
		for (Iterator iterator = allTitle.keySet().iterator(); iterator.hasNext();) {
			resetTitle(iterator.next());
		}
		for (Iterator iterator = allToolTip.keySet().iterator(); iterator.hasNext();) {
			resetToolTip((JComponent) iterator.next());
		}
		for (Iterator iterator = allComboBox.keySet().iterator(); iterator.hasNext();) {
			final JComboBox combo = (JComboBox) iterator.next();
			resetCombo(combo);
		}
		for (Iterator iterator = allList.keySet().iterator(); iterator.hasNext();) {
			final JList list = (JList) iterator.next();
			resetList(list);
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so the conditional expressions in setText
			// and setTitle need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
