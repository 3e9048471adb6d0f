package com.telderix.tm3dl4a.model;

import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;

import java.util.List;

/**
 * MeshData holds information about mesh vertices, their texture
 * coordinates and normals. Contains also vertex/poly sizes
 * and methods to acquire buffers that are attached to GLMesh.
 * 
 */ 
public class MeshData {

	private static final String TAG = "MeshData";

	private String name;
	private MaterialData material;
	private List<Polygon> polygons;
	private boolean mHasTexCoords;

	private int numVerticesInPoly;
	private int numElementsInVertex;
	private int numTexCoordsInPoly;
	private int numElementsInTexCoord;

	/**
	 * Create mesh data consisting of a list of triangles
	 *
	 * @param name
	 * @param polygons
	 */
	public MeshData(String name, List<Polygon> polygons) {

		if (polygons.size() > 0) {
			// Tex-coord presence is decided by the first polygon alone, and an empty list means
			// none. If it is true, every polygon must have tex coords.
			mHasTexCoords = polygons.get(0).getTexCoords() != null;
		}

		this.name = name;
		this.polygons = polygons;

		// The default layout is triangles with xyz positions and uv pairs. The setters below
		// change the strides used by the raw arrays.
		this.numVerticesInPoly = 3;
		this.numElementsInVertex = 3;
		this.numTexCoordsInPoly = 3;
		this.numElementsInTexCoord = 2;
	}

	/**
	 * Create new mesh data by given material, name and triangles
	 *
	 * @param material
	 * @param name
	 * @param triangles
	 */
	public MeshData(MaterialData material, String name,
			List<Polygon> triangles) {
		this(name, triangles);
		this.material = material;
	}

	/**
	 * Return material data associated with this mesh
	 *
	 * @return
	 */
	public MaterialData getMaterial() {
		return material;
	}

	public List<Polygon> getPolygons() {
		return polygons;
	}

	public String getName() {
		return name;
	}

	/**
	 * Return raw vertices in array representation
	 * 
	 * @return
	 */
	public float[] getRawVertices() {

		// For example, 2 triangles give 6 vertices and 18 floats, and polygon i, vertex j starts
		// at i*9 + j*3, so i=1, j=2 starts at 15.
		int numVertices = polygons.size() * numVerticesInPoly;

		float[] buf = new float[numVertices * numElementsInVertex];

		int numElementsInPolygonVertices = numVerticesInPoly 
									* numElementsInVertex;

		for (int i = 0; i < polygons.size(); i++) {
			Polygon t = polygons.get(i);

			// A polygon may hold at most numVerticesInPoly vertices, and any missing vertices
			// leave zeros in its slots.
			for (int j = 0; j < t.getVertices().size(); j++) {
				com.telderix.tm3dl4a.math.Vector3 vert = t.getVertices()
						.get(j);

				buf[i * numElementsInPolygonVertices + numElementsInVertex * j] = vert.getX();
				buf[i * numElementsInPolygonVertices + numElementsInVertex * j + 1] = vert.getY();
				buf[i * numElementsInPolygonVertices + numElementsInVertex * j + 2] = vert.getZ();
			}
		}

		return buf;
	}

	/**
	 * Return raw texture coordinates in array representation.
	 * 
	 * @return
	 */
	public float[] getRawTextureCoords() {
		// For example, 2 triangles give 6 coords and 12 floats, and polygon i, coord j starts at
		// i*6 + j*2.
		int numTextureCoords = polygons.size() * numTexCoordsInPoly;
		float[] buf = new float[numTextureCoords * numElementsInTexCoord];

		int numElementsInPolygonVertices = numTexCoordsInPoly * numElementsInTexCoord;

		for (int i = 0; i < polygons.size(); i++) {
			Polygon t = polygons.get(i);

			for (int j = 0; j < t.getTexCoords().size(); j++) {
				Vec2 vert = t.getTexCoords().get(j);

				buf[i * numElementsInPolygonVertices + numElementsInTexCoord 
				                                    * j] = (float) vert.getX();
				buf[i * numElementsInPolygonVertices 
				    + numElementsInTexCoord * j + 1] = (float) vert.getY();

			}
		}
		
		return buf;

	}

	@Override
	public String toString() {
		String polystr = "";
		for (Polygon t : polygons)
			polystr += t.toString() + " ";
		return "MeshData [name=" + name + ", material=" + material + ", triangles="
				+ polystr + "]";
	}

	/**
	 * Return true if there are texture coordinates associated with this mesh
	 * 
	 * @return
	 */
	public boolean hasTexCoords() {
		return mHasTexCoords;
	}

	public int getNumVerticesInPoly() {
		return numVerticesInPoly;
	}

	public int getNumElementsInVertex() {
		return numElementsInVertex;
	}

	public int getNumTexCoordsInPoly() {
		return numTexCoordsInPoly;
	}

	public int getNumElementsInTexCoord() {
		return numElementsInTexCoord;
	}
	
	/**
	 * Layout setters only affect raw arrays built afterwards, and GLMesh reads them once at
	 * construction.
	 */
	public void setNumVerticesInPoly(int numVerticesInPoly) {
		this.numVerticesInPoly = numVerticesInPoly;
	}
	
	public void setNumElementsInVertex(int numElementsInVertex) {
		this.numElementsInVertex = numElementsInVertex;
	}
	
	public void setNumTexCoordsInPoly(int numTexCoordsInPoly) {
		this.numTexCoordsInPoly = numTexCoordsInPoly;
	}
	
	public void setNumElementsInTexCoord(int numElementsInTexCoord) {
		this.numElementsInTexCoord = numElementsInTexCoord;
	}

}
