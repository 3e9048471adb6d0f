/*
 * EditableSkin backed by two libGDX Pixmaps, each with its own Texture. The base layer keeps the
 * skin image. The overlay layer holds each part's overlay region, moved onto that part's base
 * coordinates. getPixel and setPixel choose the layer by asking the BodyPart whether a position is
 * in the part or in its overlay, and convert between the RGBA pixmap format and the ARGB values
 * callers use. Writes are queued to the libGDX render thread, and each one re-uploads the whole
 * pixmap.
 */
package fi.jalriria.skineditorforminecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.PixelPoint;

public class PixmapSkin implements EditableSkin {
	protected Pixmap overlayPixmap;
	protected Pixmap basePixmap;
		
	protected Texture overlayTexture;
	protected Texture baseTexture;
	
	public PixmapSkin(Texture texture){
        final Pixmap tmpPixmap = texture.getTextureData().consumePixmap();
		
		// If no pixmap is available, every field stays null and isDisposed reports true.
		if(tmpPixmap != null){
			basePixmap = copyPixmap(tmpPixmap);
			overlayPixmap = new Pixmap(tmpPixmap.getWidth(), tmpPixmap.getHeight(), Pixmap.Format.RGBA8888);
			// With blending off, drawPixel writes the color, alpha included, instead of blending
			// it over the existing pixel, so a transparent write clears the pixel.
			overlayPixmap.setBlending(Pixmap.Blending.None);
			
			// copy each part's overlay layer to the coordinates of its base layer
			for(BodyPart part : BodyPart.values()){
				overlayPixmap.drawPixmap(basePixmap, part.getTextureX(), part.getTextureY(), part.getTextureX() + part.getOffsetX(), part.getTextureY() + part.getOffsetY(), part.getWidth(), part.getHeight());
			}
			
			tmpPixmap.dispose();
			
			baseTexture = new Texture(basePixmap, Pixmap.Format.RGBA8888, false);
			overlayTexture = new Texture(overlayPixmap, Pixmap.Format.RGBA8888, false);
		}
	}
	
	@Override
	public int getPixel(PixelPoint position){
		BodyPart part = BodyPart.findAt(position, true);
		
		if(part == null){
			return 0;
		}
		
		PixelPoint partPos = part.toPartSpace(position);
		
		// The base area is checked first; the overlay layer is used only when the position is not
		// in the part itself.
		if(part.contains(position)){
			// The Pixmap stores RGBA8888, so the value is reordered into the ARGB layout the
			// editor compares against.
			return ColorBits.rgbaToArgb(basePixmap.getPixel(partPos.getX(), partPos.getY()));
		}else if(part.isOverlay(position)){
			return ColorBits.rgbaToArgb(overlayPixmap.getPixel(partPos.getX(), partPos.getY()));
		}else{
			return 0;
		}
	}

	@Override
	public boolean isDisposed(){
		return basePixmap == null || baseTexture == null || overlayPixmap == null || overlayTexture == null;
	}
	
	public Texture getBaseTexture(){
		return baseTexture;
	}

	public Texture getOverlayTexture(){
		return overlayTexture;
	}
	
	@Override
	public void setPixel(final PixelPoint position, final int color){
        // Runs later, on the libGDX render thread where the textures can be updated, so a getPixel
        // called right after this still sees the old color.
        Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				BodyPart part = BodyPart.findAt(position, true);
				
				if(part == null){
					return;
				}
				
				PixelPoint partPos = part.toPartSpace(position);
				
				if(part.contains(position)){
					basePixmap.drawPixel(partPos.getX(), partPos.getY(), ColorBits.argbToRgba(color));
					// Re-uploads the whole pixmap so the texture shows the single changed pixel.
					baseTexture.draw(basePixmap, 0, 0);
				}else if(part.isOverlay(position)){
					overlayPixmap.drawPixel(partPos.getX(), partPos.getY(), ColorBits.argbToRgba(color));
					overlayTexture.draw(overlayPixmap, 0, 0);				
				}
			}
		});
	}
	
	protected Pixmap copyPixmap(Pixmap source){
		Pixmap newCopy = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
		newCopy.setBlending(Pixmap.Blending.None);
		newCopy.drawPixmap(source, 0, 0);
		return newCopy;
	}

	/**
	 * Fixed at 64, whatever the size of the loaded pixmap.
	 */
	@Override
	public int getHeight(){
		return 64;
	}
	
	@Override
	public int getWidth(){
		return 64;
	}

	@Override
	public void dispose(){
		// Each field is set to null after disposal, so a second call does nothing and isDisposed
		// turns true.
		if(basePixmap != null){
			basePixmap.dispose();
			basePixmap = null;
		}
		
		if(baseTexture != null){
			baseTexture.dispose();
			baseTexture = null;
		}
		
		if(overlayPixmap != null){
			overlayPixmap.dispose();
			overlayPixmap = null;
		}
		
		if(overlayTexture != null){
			overlayTexture.dispose();
			overlayTexture = null;
		}
	}
}
