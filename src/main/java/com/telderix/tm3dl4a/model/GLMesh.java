package com.telderix.tm3dl4a.model;

import com.telderix.tm3dl4a.buffer.GLBuffer;
import com.telderix.tm3dl4a.buffer.GLBufferType;
import com.telderix.tm3dl4a.material.Material;
import com.telderix.tm3dl4a.math.Matrix4;
import com.telderix.tm3dl4a.math.Quaternion;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * GLMesh is used to present model within tm3dl4a. All world holds
 * meshes that are about to be drawn. 
 * 
 *
 */
public class GLMesh {
	
	private static final String TAG = "GLMesh";
	
	// Private members to present mesh
	private Quaternion rotation = new Quaternion();
	private Vector3 position = new Vector3(0,0,0);
	private Vector3 color = new Vector3(0,0,0);
	private Vector3 scale = new Vector3(1,1,1);
	
	private MeshData data;
	private Material material;
	private boolean overrideColor;
	private GLBuffer vertexBuffer, normalBuffer;
	private GLBuffer textureBuffer;
	private Matrix4 modelMatrix = new Matrix4();

	// Parent/children meshes
	private GLMesh parentMesh;
	private List<GLMesh> childMeshes = new ArrayList<GLMesh>();
	
	/**
	 * This is false for the no-argument constructor and true once built from MeshData.
	 */
	private boolean visible;
	
	// Depth testing is done for this mesh
	private boolean depthMask = true;
	/**
	 * This is counted once at construction, so later changes to the polygon list are not
	 * reflected.
	 */
	private int numPolys;

	// Draw type
	private DrawType mDrawType = DrawType.TRIANGLES;

	public GLMesh() {
	}

	/**
	 * Create mesh based on given mesh data that
	 * holds information about mesh vertices, textures etc.
	 *
	 * @param model
	 */
	public GLMesh(MeshData model) {
		this();
		this.data = model;

		visible = true;

		Util.checkError("Creating vertex buffer");
		vertexBuffer = new GLBuffer(GLBufferType.ARRAY_BUFFER);
		vertexBuffer.bind();
		vertexBuffer.bufferData(model.getRawVertices());
		vertexBuffer.unbind();
		Util.checkError("Created vertex buffer");
		
		// A texture buffer exists only if the first polygon had tex coords. Otherwise it stays
		// null and hasTextureBuffer() is false.
		if (model.hasTexCoords()) {
			Util.checkError("Creating texture buffer");
			textureBuffer = new GLBuffer(GLBufferType.ARRAY_BUFFER);
			textureBuffer.bind();
			textureBuffer.bufferData(model.getRawTextureCoords());
			textureBuffer.unbind();
			Util.checkError("Created texture buffer");
		}
		
		numPolys = model.getPolygons().size();

	}

	/**
	 * Add a child mesh to this mesh
	 * @param child
	 */
	public void addChild(GLMesh child) {
		// There is no check for duplicates or an existing parent. Adding a child twice lists it
		// twice, and its parent is simply replaced.
		this.childMeshes.add(child);
		child.setParent(this);
	}

	private void setParent(GLMesh parent) {
		this.parentMesh = parent;
	}

	/**
	 * Return all children meshes of this mesh
	 * @return
	 */
	public List<GLMesh> getChildMeshes() {
		// This is the live list, so adding through it skips setParent.
		return this.childMeshes;
	}

	/**
	 * Return maximum Vector3.
	 * Note that it may not be real mesh vertex
	 *
	 * @return
	 */
	public Vector3 getMax() {
		// The seed is -Double.MAX_VALUE so the first vertex always replaces it; with no polygons
		// the seed itself is returned. Data must be non-null.
		Vector3 max = new Vector3(-Double.MAX_VALUE);
		for (Polygon t : data.getPolygons()) {
			for (Vector3 p : t.getVertices()) {
				// Components are compared independently, e.g. (0,5,0) and (5,0,0) give (5,5,0),
				// which is not a vertex.
				if (p.x > max.x)
					max.x = p.x;
				if (p.y > max.y)
					max.y = p.y;
				if (p.z > max.z)
					max.z = p.z;
			}
		}
		return max;
	}

	/**
	 * Return minimum Vector3 for this mesh. Note, that it may not
	 * be a real mesh vertex
	 *
	 * @return
	 */
	public Vector3 getMin() {
		// This mirrors getMax with a Double.MAX_VALUE seed; components are independent, so (0,5,0)
		// and (5,0,0) give (0,0,0).
		Vector3 min = new Vector3(Double.MAX_VALUE);
		for (Polygon t : data.getPolygons()) {
			for (Vector3 p : t.getVertices()) {
				if (p.x < min.x)
					min.x = p.x;
				if (p.y < min.y)
					min.y = p.y;
				if (p.z < min.z)
					min.z = p.z;
			}
		}
		return min;
	}

	/**
	 * Return centroid probably near actual mesh geometry
	 * @return
	 */
	public Vector3 getCentroid() {
		Vector3 cp = new Vector3(0,0,0);
		boolean hasPolygons = data != null && data.getPolygons().size() > 0;
		if (hasPolygons) {
			// This is an unweighted mean of polygon centroids, with no weighting by area.
			for (Polygon t : data.getPolygons()) {
				cp.add(t.getCentroid());
			}
			cp.divide(data.getPolygons().size());
		}
		// The mean of the children (recursive over all descendants) is averaged 50/50 with this
		// mesh's own centroid, whatever the counts. For example, own (0,0,0) and children (4,0,0)
		// give (2,0,0).
		if (childMeshes.size() > 0) {
			Vector3 ic = new Vector3(0,0,0);
			for (GLMesh o : childMeshes) {
				ic.add(o.getCentroid());
			}
			ic.divide(childMeshes.size());
			if (!hasPolygons) {
				cp = ic;
			} else {
				// Average the two vectors for final pos:
				cp.add(ic).divide(2.0);
			}
		}
		return cp;
	}

	/**
	 * Set material of this mesh
	 * @param material
	 */
	public void setMaterial(Material material) {
		this.material = material;
	}

	/**
	 * Return GLBuffer for vertex data
	 * @return
	 */
	public GLBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	/**
	 * Return texture coordinate buffer of this mesh (if any)
	 * @return
	 */
	public GLBuffer getTextureBuffer() {
		return textureBuffer;
	}

	/**
	 * Return true if mesh has texture buffer data
	 * @return
	 */
	public boolean hasTextureBuffer() {
		return textureBuffer != null;
	}

	/**
	 * Return true if mesh has normal data associated with it
	 * @return
	 */
	public boolean hasNormalBuffer() {
		return normalBuffer != null;
	}

	/**
	 * Return normal buffer of this mesh
	 * @return
	 */
	public GLBuffer getNormalBuffer() {
		return normalBuffer;
	}

	/**
	 * Return material associated with this mesh
	 * @return
	 */
	public Material getMaterial() {
		return material;
	}

	/**
	 * Return rotation of this mesh
	 * @return
	 */
	public Quaternion getRotation_() {
		// The returned objects are live, so changing them changes the mesh directly.
		return rotation;
	}

	/**
	 * Return position of this mesh
	 * @return
	 */
	public Vector3 getPosition_() {
		return position;
	}

	/**
	 * Return number of polygons this mesh holds
	 * @return
	 */
	public int numPolygons() {
		return numPolys;
	}

	/**
	 * Delete data/resources associated with this mesh
	 */
	public void delete() {
		// Deleting the mesh also deletes its material, so a material shared by several meshes gets
		// delete() once per mesh. Children are not deleted.
		if (material != null) {
			material.delete();
		}
		if (vertexBuffer != null) {
			vertexBuffer.delete();
		}
		if (textureBuffer != null) {
			textureBuffer.delete();
		}
		if (normalBuffer != null) {
			normalBuffer.delete();
		}
	}

	/**
	 * Return MeshData holded by this mesh
	 * @return
	 */
	public MeshData getData() {
		return data;
	}

	/**
	 * Return color of this mesh
	 * @return
	 */
	public Vector3 getColor() {
		return color;
	}

	/**
	 * Return true if mesh should be displayed with
	 * specified color ({@link GLMesh#getColor()}).
	 *
	 * @return
	 */
	public boolean isOverrideColor() {
		return overrideColor;
	}

	/**
	 * Set to true if you want to override mesh vertex colors. May
	 * be useful if you want to tint mesh with specified color
	 *
	 * @param overrideColor
	 */
	public void setOverrideColor(boolean overrideColor) {
		this.overrideColor = overrideColor;
	}

	/**
	 * Multiply all the components of scale by a scalar value
	 * @param scalar
	 */
	public void scaleBy(double scalar) {
		scale.multiply(scalar);
	}

	/**
	 * Add a vector to the overall scale vector
	 * @param add
	 */
	public void addScale(Vector3 add) {
		scale.add(add);
	}

	/**
	 * Clamp scale to be between min and max
	 * @param min
	 * @param max
	 */
	public void clampScale(float min, float max) {
		scale.clamp(min, max);
	}

	/**
	 * Rotate object by given quaternion
	 * @param rotation
	 */
	public void rotateBy(Quaternion rotation) {
		this.rotation.multiply(rotation);
	}
	
	/**
	 * Set all component of scale vector to given scalar value
	 * @param val
	 */
	public void setScale(double val) {
		scale.setAll(val, val, val);
	}

	/**
	 * Return scale vector of this mesh
	 * @return
	 */
	public Vector3 getScale_() {
		return scale;
	}

	/**
	 * Return true if this mesh is set to be visible
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Change visibility of this mesh.
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Return parent mesh of this mesh
	 * @return
	 */
	public GLMesh getParentMesh() {
		return parentMesh;
	}

	/**
	 * Update model matrix of this mesh and its children from
	 * scale, rotation, position and the parent's model matrix.
	 */
	public void updateModelMatrix() {
		// Scale, then rotation, then translation make up the local matrix, and a new Matrix4 is
		// allocated on every call.
		modelMatrix.identity().setToScale(scale).rotate(rotation).multiply(new Matrix4().setToTranslation(position));

		// The parent's matrix is read as it stands, so update from the root: each mesh finishes
		// its own matrix before recursing into children.
		if (parentMesh != null) {
			modelMatrix.leftMultiply(this.parentMesh.getModelMatrix());
		}

		for (GLMesh child : childMeshes) {
			child.updateModelMatrix();
		}
	}

	/**
	 * Return model matrix currently associated with this mesh
	 * @return
	 */
	public Matrix4 getModelMatrix() {
		return modelMatrix;
	}

	/**
	 * Return true if this mesh is a child (at any depth) of given possible parent.
	 * @param possibleParent
	 * @return
	 */
	public boolean isChildOf(GLMesh possibleParent) {
		for (GLMesh parent = parentMesh; parent != null; parent = parent.getParentMesh()) {
			if (parent == possibleParent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return type this mesh uses for draw calls
	 * @return DrawType of this geometry
	 */
	public DrawType getDrawType() {
		return mDrawType;
	}

	/**
	 * Set the draw type of this mesh (default is TRIANGLES).
	 * @param drawType
	 */
	public void setDrawType(DrawType drawType) {
		this.mDrawType = drawType;
	}
}
