/*
 * Read and write access to skin pixels, plus size and disposal queries for the editor.
 */
package fi.jalriria.skineditorforminecraft;

import fi.jalriria.skin3.PixelPoint;

public interface EditableSkin {
	int getHeight();

	int getWidth();

	void dispose();

	void setPixel(PixelPoint loc, int combineColor);

	int getPixel(PixelPoint drawLocation);

	boolean isDisposed();
}
