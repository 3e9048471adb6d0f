/*
 * Implements color-based picking: meshes are drawn offscreen with a picking shader that encodes
 * which mesh covers each pixel and which texel of its texture lies there, and the pixels are read
 * back so a screen point can be decoded later without GL calls. init compiles the shader,
 * setViewport builds the pixel buffer and a framebuffer with a color texture and depth
 * renderbuffer, and registerMesh fixes each mesh's index by its list position. refreshPickerFrame
 * needs init and setViewport first, and pickTexture only decodes what the latest
 * refreshPickerFrame read. GLMeshRenderer does the drawing, switched to the picking program for
 * the pass.
 */
package com.telderix.tm3dl4a.picking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.opengl.GLES20;
import com.telderix.tm3dl4a.R;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.framebuffer.GLFrameBuffer;
import com.telderix.tm3dl4a.material.Material;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.renderbuffer.GLRenderBuffer;
import com.telderix.tm3dl4a.renderer.GLMeshRenderer;
import com.telderix.tm3dl4a.shader.Program;
import com.telderix.tm3dl4a.shader.ProgramCompiler;
import com.telderix.tm3dl4a.shader.ProgramUniformType;
import com.telderix.tm3dl4a.shader.ShaderType;
import com.telderix.tm3dl4a.shader.Uniform;
import com.telderix.tm3dl4a.texture.FilterType;
import com.telderix.tm3dl4a.texture.GLTexture;
import com.telderix.tm3dl4a.texture.TextureType;
import com.telderix.tm3dl4a.texture.WrapType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class ColorPicker {

    /**
     * Returning false leaves a mesh out of the picking pass, so it is not drawn and meshes behind
     * it can show through at its pixels.
     */
    public interface ColorPickFilter{
        public boolean filter(GLMesh mesh);
    }

    private final String TAG = "ColorPicker";

    private Context mContext;
    private Program colorPickingProgram;
	private GLTexture fbTexture;
	private GLFrameBuffer fb;
	private GLRenderBuffer rb;
	
	private int texWidth;
	private int texHeight;
	
	/**
	 * Direct native-order buffer of viewportWidth*viewportHeight RGBA pixels at 4 bytes each; null
	 * until setViewport, filled by refreshPickerFrame and read by pickTexture.
	 */
	private ByteBuffer pixelBuffer;

	private int viewportWidth;
	private int viewportHeight;
	
	/**
	 * A mesh at position i is drawn with index i+1, so the order must not change between
	 * refreshPickerFrame and pickTexture or pixels decode to another mesh.
	 */
	private List<GLMesh> meshes;
	
	private GLMeshRenderer meshRenderer;
	private ColorPickFilter filter;
	/**
	 * Built once, sized from the texture of the first mesh drawn, and shared by every later mesh.
	 */
	private GLTexture colorPickTexture;
	
	public ColorPicker(Context context, GLMeshRenderer renderer){
		this.mContext = context;
		this.meshRenderer = renderer;
		this.meshes = new ArrayList<>();
	}
	
	/**
	 * On an IOException the stack trace is printed and colorPickingProgram stays null.
	 */
	public void init(){
        try {
            this.colorPickingProgram = ProgramCompiler.createProgram(ProgramCompiler.compileShader(ShaderType.VERTEX_SHADER, mContext.getResources().openRawResource(R.raw.vertex_shader)),
                                                                     ProgramCompiler.compileShader(ShaderType.FRAGMENT_SHADER, mContext.getResources().openRawResource(R.raw.color_pick_fragment_shader)));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Reads only the cached pixels, so the result reflects the last refreshPickerFrame; returns
	 * null when the point is outside the buffer or no mesh index is encoded there.
	 */
	public ColorPickResult pickTexture(GLCamera camera, int x, int y){
		// glReadPixels rows start at the bottom, so y is flipped. With an 800x600 viewport, x=10
		// and y=100 give 10 + 499*800 = 399210.
		final int index = x + (this.viewportHeight - 1 - y) * this.viewportWidth;
		final IntBuffer iBuffer = this.pixelBuffer.asIntBuffer();
		
		ColorPickResult result = null;
		
		// The int view's limit is viewportWidth*viewportHeight; for example y equal to
		// viewportHeight gives a negative index and is rejected.
		if(index < iBuffer.limit() && index >= 0){
			int color = iBuffer.get(index);
			
			// Blue holds the object index + 1, red and green the texel coordinates
			int objIndex = ((color >> 16) & 0xFF) - 1;
			
			// A zero channel decodes to -1, which no mesh writes because indices are sent as i+1;
			// a channel value of 3 gives objIndex 2, the third registered mesh.
			if(objIndex != -1){
				GLMesh mesh = this.meshes.get(objIndex);
				// Each channel is one byte, so s and t lie in 0..255; red 40 and green 7 give
				// s=40, t=7.
				float s = (float)(color & 0xFF);
				float t = (float)((color >> 8) & 0xFF);
				result = new ColorPickResult(mesh, s, t);
			}
		}
		
		return result;
	}
	
	/**
	 * Needs a current GL context; rendering goes to the offscreen framebuffer, and only the
	 * viewport-sized corner is read back.
	 */
	public void refreshPickerFrame(GLCamera camera){
		
		fb.bind();
		
		this.renderFrame(camera);

		GLES20.glReadPixels(0, 0, viewportWidth, viewportHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
		// asIntBuffer starts its view at the current position, so position 0 makes an int index
		// equal a pixel index in pickTexture.
		this.pixelBuffer.rewind();
		
		fb.unbind();
	}
	
	private void renderFrame(GLCamera camera){
		// Depth is cleared as well so depth left from the previous pass cannot hide meshes.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		this.colorPickingProgram.useProgram();

		Uniform uni = this.colorPickingProgram.getUniform(ProgramUniformType.OBJECT_INDEX);
		Uniform res = this.colorPickingProgram.getUniform(ProgramUniformType.RESOLUTION);
		
		// Makes every render call below use the picking program whatever the material's program
		// is; it is set back to null at the end so normal rendering uses material programs again.
		meshRenderer.setOverridingProgram(colorPickingProgram);
		
		for(int i = 0; i < this.meshes.size(); i++){
            GLMesh mesh = this.meshes.get(i);

            boolean okerino = filter == null || filter.filter(mesh);

			if(okerino){
				// Index 0 stays free for pixels where nothing is drawn.
				uni.setValue(i + 1);
				Material mat = this.meshes.get(i).getMaterial();
				GLTexture oldTexture = mat.getTexture();
				
				// TODO this is gonna be a problem
				if(colorPickTexture == null){
					// Each drawn mesh's material must have a texture, since its width and height
					// are read here and below.
					colorPickTexture = this.createColorPickTexture(oldTexture);
				}
				
				// The material's own texture is swapped for the gradient only for this render call
				// and put back right after it.
				mat.setTexture(colorPickTexture);

				// The resolution uniform gets the mesh's own texture size, not the gradient's.
				res.setValue(oldTexture.getWidth(), oldTexture.getHeight());

                meshRenderer.render(mesh, camera);
				
				mat.setTexture(oldTexture);
			}
		}
		
		meshRenderer.setOverridingProgram(null);
	}
	
	/**
	 * Texel (i, j) gets red i and green j, so a sampled color names its texel; nearest filtering
	 * keeps those values from blending between texels, and clamping stops edges from wrapping.
	 */
	private GLTexture createColorPickTexture(GLTexture source){
		Bitmap b = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

		for(int i = 0; i < source.getWidth(); i++){
			for(int j = 0; j < source.getHeight(); j++){
				b.setPixel(i, j, Color.rgb(i, j, 0));
			}
		}
		
		GLTexture texture = new GLTexture(TextureType.TEXTURE_2D); 
		texture.bind();
		texture.setFilterType(FilterType.NEAREST);
		texture.setWrapType(WrapType.CLAMP);
		texture.setData(b);
		texture.unbind();
		
		return texture;
	}
	
	/**
	 * Rebuilds every size-dependent GL object, deleting the old ones first; call it on each size
	 * change with a GL context current. For 800x600 the pixel buffer is 1,920,000 bytes and the
	 * texture and renderbuffer are 800x800.
	 */
	public void setViewport(int width, int height){
		this.viewportWidth = width;
		this.viewportHeight = height;
		
		this.pixelBuffer = ByteBuffer.allocateDirect(this.viewportWidth * 4 * this.viewportHeight);
		this.pixelBuffer.order(ByteOrder.nativeOrder());
		
		if(this.fbTexture != null){
			this.fbTexture.delete();
		}
		
		this.fbTexture = new GLTexture(TextureType.TEXTURE_2D);
		this.fbTexture.bind();

		// The framebuffer texture is square, sized by the longest viewport side
		final int longestSide = Math.max(width, height);
		this.texWidth = longestSide;
		this.texHeight = longestSide;	
		
		// Passing null data allocates storage without uploading pixels.
		this.fbTexture.setData(0, GLES20.GL_RGBA, this.texWidth, this.texHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		this.fbTexture.setWrapType(WrapType.REPEAT);
		this.fbTexture.setFilterType(FilterType.NEAREST);
		
		if(this.rb != null){
			this.rb.delete();
		}
		
		this.rb = new GLRenderBuffer();
		this.rb.bind();
		this.rb.bufferStorage(GLES20.GL_DEPTH_COMPONENT16, this.texWidth, this.texHeight);
		this.rb.unbind();
		
		if(this.fb != null){
			this.fb.delete();
		}
		
		this.fb = new GLFrameBuffer();
		this.fbTexture.bind();
		
		this.fb.bind();
		this.fb.texture2D(fbTexture);
		this.fb.renderBuffer(this.rb);
		
		int fbStatus = this.fb.getStatus();
		
		switch(fbStatus){
		}

		this.fb.unbind();
	}
	
	public void registerMesh(GLMesh mesh){
		this.meshes.add(mesh);
	}
	
	public GLTexture getFbTexture(){
		return this.fbTexture;
	}

	public int getViewportWidth() {
		return viewportWidth;
	}

	public int getViewportHeight() {
		return viewportHeight;
	}

	/**
	 * Returns the live list, so changes through it shift mesh indices as well.
	 */
	public List<GLMesh> getMeshes() {
		return meshes;
	}
	
	/**
	 * A null filter draws every registered mesh that is visible.
	 */
	public void setFilter(ColorPickFilter filter){
		this.filter = filter;
	}

}
