/*
 * Draws one mesh per render call with GLES20: it picks the program, binds the vertex position and
 * optional texture coordinate attributes, binds the material texture to unit 0, uploads the
 * model-view-projection matrix and draws with alpha blending. The overriding program is shared
 * state that, while set, replaces every material's program. Meshes that are invisible or have no
 * material draw nothing.
 */
package com.telderix.tm3dl4a.renderer;

import android.opengl.GLES20;
import com.telderix.tm3dl4a.buffer.GLBuffer;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.material.Material;
import com.telderix.tm3dl4a.math.Matrix4;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.shader.Attribute;
import com.telderix.tm3dl4a.shader.Program;
import com.telderix.tm3dl4a.shader.ProgramAttributeType;
import com.telderix.tm3dl4a.shader.ProgramUniformType;
import com.telderix.tm3dl4a.shader.Uniform;
import com.telderix.tm3dl4a.util.Util;

public class GLMeshRenderer {
	
	private static final String TAG = "GLMeshRenderer";

	/**
	 * Any program set here must offer the same attribute and uniform types the render method looks
	 * up.
	 */
	private Program overridingProgram;
	
	public void render(GLMesh mesh, GLCamera camera){
		if (!mesh.isVisible())
            return;
		
		Util.checkError("beginRender");
		
		Material mat = mesh.getMaterial();
		
		if(mat != null){
			Program program = mat.getProgram();
			if(overridingProgram != null)
				program = overridingProgram;

			Util.checkError("setting program");

			program.useProgram();
			
			Util.checkError("binding vertex buffer");
			
			GLBuffer vBuf = mesh.getVertexBuffer();
			vBuf.bind();

            Attribute vpAttr = program.getAttribute(ProgramAttributeType.VERTEX_POSITION);
			vpAttr.enableVertexAttribArray();
			vpAttr.vertexAttribPointer(3, GLES20.GL_FLOAT);
			// The attribute pointer keeps the buffer bound when it was set, so unbinding the array
			// buffer here does not detach it.
			vBuf.unbind();
			
			if(mesh.hasTextureBuffer()){
				Util.checkError("binding texture buffer");
				
				GLBuffer tBuf = mesh.getTextureBuffer();
				tBuf.bind();

                Attribute vtAttr = program.getAttribute(ProgramAttributeType.TEXTURE_COORD);
				vtAttr.enableVertexAttribArray();
				vtAttr.vertexAttribPointer(2, GLES20.GL_FLOAT);
				tBuf.unbind();
			}
			
			if(mat.hasTexture()){
				Util.checkError("setting texture");
				mat.getTexture().bind();
				mat.getTexture().active(0);
			
				// TODO implement a way to handle textures a little more transparently
				program.getUniform(ProgramUniformType.SAMPLER).setValue(0);
			}
			
			Util.checkError("setting matrices");
			Uniform uMVPMatrix = program.getUniform(ProgramUniformType.MVP_MATRIX);
			
			Matrix4 _mat = mesh.getModelMatrix();
			
			// The product applies right to left: model first, then view, then projection.
			Matrix4 MVPMatrix = camera.getProjectionMatrix().clone().multiply(camera.getViewMatrix()).multiply(_mat);
			
			uMVPMatrix.setMatrix(MVPMatrix);
			
			Util.checkError("drawing");
			// Blending is enabled only around this draw and disabled after it, so the state does
			// not carry into other drawing.
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// Vertex count is polygons times vertices per polygon, for example 12 triangles times
			// 3 gives 36.
			GLES20.glDrawArrays(mesh.getDrawType().getGlId(), 0, mesh.numPolygons() * mesh.getData().getNumVerticesInPoly());
			GLES20.glDisable(GLES20.GL_BLEND);
			
			if(mat.hasTexture()){
				mat.getTexture().unbind();
			}
		}
	}
	
	public void setOverridingProgram(Program program){
		this.overridingProgram = program;
	}
}
