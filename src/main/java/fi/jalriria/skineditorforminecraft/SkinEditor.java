/*
 * Applies drawing tools to an EditableSkin at a texture position and records each edit as an
 * UndoStep holding the previous colors. applyTool finds the BodyPart at the position and maps the
 * position into part space or, when mirrored, overlay space. It then brushes, erases, flood fills
 * or picks a color there, notifying the EditorListener. undo pops the last step and writes its
 * colors back, and applySkinPart copies another skin's opaque pixels in as one step. Call setSkin
 * and setListener first, since applyTool and undo use both directly.
 */
package fi.jalriria.skineditorforminecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.ModelBox;
import fi.jalriria.skin3.PixelPoint;

public class SkinEditor {
	/**
	 * Changed only through setDirty; edits made here do not set it.
	 */
	private boolean dirty;
	
	public enum Tool {
		BRUSH,
		PAINT_BUCKET,
		ERASER,
		COLOR_PICKER
	}
	
	private EditorListener listener;
	private EditableSkin skin;
	private Tool tool = Tool.BRUSH;
	/**
	 * When true, tools act on the overlay-space location instead of the part-space one.
	 */
	private boolean mirrored = true;
	private int color = 0xff0000ff;
	/**
	 * Used as a stack: the newest step is the last element.
	 */
	private List<UndoStep> undoStack = new ArrayList<UndoStep>();
	
	private void pushUndo(List<PixelChange> pixels){
		undoStack.add(new UndoStep(pixels));
		if(listener != null){
			listener.onUndoPushed();
		}
	}
	
	public void applyTool(final PixelPoint location){
		if(skin.isDisposed()){
            System.out.println("drawing at disposed skin");
			return;
		}
		
		List<PixelChange> pixelSnapshot = null;
		BodyPart part = BodyPart.findAt(location, true);
		if(part == null){
            System.out.println("no skin part at " + location);
			return;
		}else{
            System.out.println("skin part " + part.getDisplayName() + " at " + location);
		}

		final PixelPoint locNormalSide = part.toPartSpace(location);
		final PixelPoint locMirroredSide = part.toOverlaySpace(location);
		final PixelPoint drawLocation = mirrored ? locMirroredSide : locNormalSide;
		
		System.out.println("drawing at " + drawLocation + " with tool " + tool);
		
		// These bounds match the 64 by 64 skin; outside them nothing is drawn and no undo step is
		// pushed.
		if(drawLocation.getX() >= 0 && drawLocation.getX() < 64 && drawLocation.getY() >= 0 && drawLocation.getY() < 64){
			switch(tool){
			case BRUSH:
			case ERASER:
				System.out.println("Drawing on " + drawLocation);
				int drawColor = color;
				final int oldColor;
				
				if(tool == Tool.ERASER){
					// Fires when erasing the overlay in mirrored mode would change nothing there:
					// the overlay pixel is already transparent while the part-space pixel still
					// has color.
					if(mirrored && skin.getPixel(locMirroredSide) == 0 && skin.getPixel(locNormalSide) != 0){
						listener.onEraseStarted();
					}
					
					drawColor = 0x00000000;
				}
				
				oldColor = skin.getPixel(drawLocation);

				// Equal colors skip the write, so stroking over a pixel that already matches adds
				// no undo step.
				if(drawColor != oldColor){
					pixelSnapshot = new ArrayList<PixelChange>(){{
						add(new PixelChange(drawLocation, oldColor));						
					}};
					
					System.out.println("Recoloring " + drawLocation + "(" + mirrored + ") from " + Integer.toHexString(oldColor) + " to " + Integer.toHexString(drawColor));
					
					skin.setPixel(drawLocation, drawColor);
					listener.onPixelsChanged();
				}else{
					System.out.println("Colors already match (" + Integer.toHexString(drawColor) + ")");
				}
				
				break;
			case PAINT_BUCKET:
				ModelBox sourceBox = ModelBox.findAt(drawLocation, true);
				final int sourceColor = skin.getPixel(drawLocation);
				
				// Signals a fill that starts on a transparent pixel on the mirrored side.
				if(sourceColor == 0x00000000 && drawLocation.equals(locMirroredSide)){
					listener.onFillStarted();
				}
				
				// Filling with the source color would change nothing, and without a ModelBox there
				// is no area to bound the fill.
				if(sourceColor == color || sourceBox == null){
					break;
				}
				
				System.out.println("paint bucket on " + sourceBox + " source color is " + Integer.toHexString(sourceColor));
				pixelSnapshot = new ArrayList<PixelChange>();
				skin.setPixel(drawLocation, color);
				
				pixelSnapshot.add(new PixelChange(drawLocation, sourceColor));
				Stack<PixelPoint> paintStack = new Stack<PixelPoint>();
				paintStack.push(new PixelPoint(drawLocation.getX(), drawLocation.getY()));
				// Needed because setPixel takes effect later, on the render thread. Pixels already
				// painted can still read as sourceColor, so without this list they could be pushed
				// again and the fill would not end.
				List<PixelPoint> seen = new ArrayList<PixelPoint>();
				seen.add(drawLocation);
				
				// flood fill the neighbouring pixels of the same color inside the source box
				while(!paintStack.empty()){
					PixelPoint next = paintStack.pop();
					List<PixelPoint> neighbors = new ArrayList<PixelPoint>();
					// Only the four direct neighbours are checked, so the fill never crosses
					// diagonally. Example: from (10, 12) it checks (11, 12), (9, 12), (10, 13) and
					// (10, 11).
					neighbors.add(new PixelPoint(next).translate(1, 0));
					neighbors.add(new PixelPoint(next).translate(-1, 0));
					neighbors.add(new PixelPoint(next).translate(0, 1));
					neighbors.add(new PixelPoint(next).translate(0, -1));
					
					for(PixelPoint neighbor : neighbors){
						// A neighbour is filled only if it has not been seen, lies inside
						// sourceBox and still has the source color.
						if(!seen.contains(neighbor) && sourceBox.hitTest(neighbor, true) && skin.getPixel(neighbor) == sourceColor){
							System.out.println(sourceBox + " contains " + neighbor + " and neighboring pixel is " + Integer.toHexString(skin.getPixel(neighbor)));
							pixelSnapshot.add(new PixelChange(neighbor, sourceColor));				
							skin.setPixel(neighbor, color);
							paintStack.push(neighbor);
							seen.add(neighbor);
						}
					}
				}
				
				listener.onPixelsChanged();
				break;
			case COLOR_PICKER:
				int newColor = skin.getPixel(drawLocation);
				
				// In mirrored mode, a transparent overlay pixel falls back to the part-space pixel
				// at the same spot.
				if(newColor == 0x00000000 && mirrored){
					newColor = skin.getPixel(locNormalSide);
				}
				
				// Only a differing color is reported. The picker never changes pixels, so it never
				// creates an undo snapshot.
				if(newColor != color){
					System.out.println("old color was " + Integer.toHexString(color) + " new color is " + Integer.toHexString(newColor));
					listener.onColorPicked(newColor);
				}
				
				break;
			}
			
			// A null snapshot means the tool changed nothing.
			if(pixelSnapshot != null){
				pushUndo(pixelSnapshot);
			}
		}else{
            System.out.println("drawing at " + drawLocation +  " but is out of bounds");
		}
	}
	
	public Tool getTool(){
		return tool;
	}
	
	public boolean hasUndo() {
		// The null check covers a null list passed to setUndoStack.
		return undoStack != null && undoStack.size() > 0;
	}
	
	public boolean isDirty(){
		return dirty;
	}
	
	public boolean isMirrored(){
		return mirrored;
	}
	
	public void dispose(){
		skin.dispose();
		skin = null;
	}
	
	public void undo(){
		if(undoStack.size() > 0){
			// The step is removed before it is replayed, so the next undo moves to the step before
			// it.
			final UndoStep undoStep = undoStack.remove(undoStack.size() - 1);
			
			// Each recorded color is the one the pixel had before the edit, so writing them back
			// restores that state.
			for(PixelChange pixel : undoStep.getPixels()){
				skin.setPixel(pixel.getPosition(), pixel.getColor());
			}
			
			listener.onPixelsChanged();
		}
	}
	
	public void setMirrored(boolean mirrored){
		this.mirrored = mirrored;
		listener.onMirrorChanged();
	}
	
	public EditableSkin getSkin(){
		return skin;
	}

	public void setSkin(EditableSkin skin){
		this.skin = skin;
	}
	
	public void applySkin(EditableSkin otherSkin){
		applySkinPart(otherSkin, mirrored);
	}
	
	/**
	 * The mirrored parameter overrides the field for this call only.
	 */
	public void applySkinPart(EditableSkin otherSkin, boolean mirrored){
		List<PixelChange> changes = new ArrayList<>();
		int newA, oldA;
		
		for(int y = 0; y < skin.getHeight(); y++){
			for(int x = 0; x < skin.getWidth(); x++){
				PixelPoint pixel = new PixelPoint(x, y);
				// Only positions that lie in a part are copied; the rest of the 64 by 64 grid is
				// skipped.
				BodyPart part = BodyPart.findAt(pixel, false);
				
				if(part != null){
					PixelPoint applyPos = mirrored ? part.toOverlaySpace(pixel) : part.toPartSpace(pixel);
					newA = otherSkin.getPixel(pixel);
					oldA = skin.getPixel(applyPos);
					
					// only apply pixels that are not fully transparent
					if((newA & 0xff000000) != 0x00){
						System.out.println("applying skin at " + x + ", " + y + " old " + oldA + " new " + newA);
						changes.add(new PixelChange(applyPos, oldA));
						skin.setPixel(applyPos, newA);
					}
				}
			}
		}
		// The whole copy becomes a single undo step. Nothing is pushed when no pixel qualified,
		// but listeners are still told pixels changed.
		if(changes.size() > 0){
			pushUndo(changes);
		}
		listener.onPixelsChanged();
	}

	public void setDirty(boolean dirty){
		this.dirty = dirty;
		if(listener != null){
			listener.onDirtyChanged();
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setTool(Tool tool){
		System.out.println("tool set to " + tool);
		this.tool = tool;
	}

	public List<UndoStep> getUndoStack() {
		// Returns the list itself, so changes to it alter this editor's undo history.
		return undoStack;
	}

	public void setUndoStack(List<UndoStep> undoStack){
		this.undoStack = undoStack;
	}

	public void setListener(EditorListener listener){
		this.listener = listener;
	}
}
