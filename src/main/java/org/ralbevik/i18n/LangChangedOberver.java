/*
 * Callback that TextDisplayManager calls on each registered observer when told the language
 * changed.
 */
package org.ralbevik.i18n;

public interface LangChangedOberver {
	
	public void langChanged();
}
