/*
 * Pairs a skin position with a color. SkinEditor stores the color the pixel had before an edit, so
 * undo can write it back.
 */
package fi.jalriria.skineditorforminecraft;

import fi.jalriria.skin3.PixelPoint;

public class PixelChange {
	private PixelPoint position;
	private int color;
	
	public PixelChange(PixelPoint position, int color){
		this.position = position;
		this.color = color;
	}

	public int getColor(){
		return color;
	}
	
	public PixelPoint getPosition(){
		return position;
	}
}
