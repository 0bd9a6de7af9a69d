/*
 * Implemented by text components that offer undo and redo through the popup and shortcut keys.
 */
package ir.belvovik.ui;

public interface Undoable {
	boolean canUndo();

	boolean canRedo();

	void undo();

	void redo();
}
