/*
 * Receives the validation steps for an editor: the start, then errors, fatal errors and warnings
 * with their exceptions. It also appends the collected results to a text buffer.
 */
package org.ralbevik.gui.editor;

public interface ValidProcessHandler {
	
	void startValidating(Editor edit);
	
	void validError(Editor edit, Exception docEx);

	void validFatalError(Editor edit, Exception docEx);
	
	void validWarning(Editor edit, Exception docEx);

	Object getValidInfos();

	StringBuffer appendText(StringBuffer errs);
	
}
