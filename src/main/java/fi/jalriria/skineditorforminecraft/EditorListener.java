/*
 * Callbacks SkinEditor fires for mirror, color pick, pixel, fill, undo, dirty and erase events.
 */
package fi.jalriria.skineditorforminecraft;

public interface EditorListener {
	void onMirrorChanged();

	void onColorPicked(int newColor);

	void onPixelsChanged();

	void onFillStarted();

	void onUndoPushed();

	void onDirtyChanged();

	void onEraseStarted();
}
