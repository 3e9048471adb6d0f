/*
 * Group of pixel changes that SkinEditor.undo restores together in one call.
 */
package fi.jalriria.skineditorforminecraft;

import java.util.List;

public class UndoStep {
	private List<PixelChange> pixels;

	public UndoStep(List<PixelChange> pixels){
		this.pixels = pixels;
	}

	public List<PixelChange> getPixels(){
		return pixels;
	}
}
