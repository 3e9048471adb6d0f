/*
 * Stores one polygon's corner vertices with optional matching texture coordinates and normals. The
 * A, B and C accessors read indices 0 to 2, so they need at least three entries, while getCentroid
 * averages every vertex.
 */
package com.telderix.tm3dl4a.model;

import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;

import java.util.List;

/**
 * Polygon holds information about vertices, texture coordinates and normals.
 *
 *
 */
public class Polygon {

	private List<Vector3> vertices;
	private List<Vec2> texCoords;
	private List<Vector3> normals;

	/**
	 * Constructors chain down to the vertex-only one, so any list not passed stays null and its
	 * accessors then throw NullPointerException.
	 */
	public Polygon(List<Vector3> vertices, List<Vec2> texCoords,
			List<Vector3> normals) {
		this(vertices, texCoords);
		this.normals = normals;
	}

	public Polygon(List<Vector3> vertices, List<Vec2> texCoords) {
		this(vertices);
		this.texCoords = texCoords;
	}

	public Polygon(List<Vector3> vertices) {
		this.vertices = vertices;
	}

	public Vector3 getVertexA() {
		return vertices.get(0);
	}

	public Vector3 getVertexB() {
		return vertices.get(1);
	}

	public Vector3 getVertexC() {
		return vertices.get(2);
	}

	public Vec2 getTextureA() {
		return texCoords.get(0);
	}

	public Vec2 getTextureB() {
		return texCoords.get(1);
	}

	public Vec2 getTextureC() {
		return texCoords.get(2);
	}

	public Vector3 getNormalA() {
		return normals.get(0);
	}

	public Vector3 getNormalB() {
		return normals.get(1);
	}

	public Vector3 getNormalC() {
		return normals.get(2);
	}

	public Vector3 calculateNormal() {
		// Edges run from A to B and from A to C. For A=(0,0,0), B=(1,0,0), C=(0,1,0), the
		// normalized cross product is (0,0,1), and swapping B and C flips its sign.
		Vector3 aSide = getVertexB().clone().subtract(getVertexA());
		Vector3 bSide = getVertexC().clone().subtract(getVertexA());

		Vector3 cross = aSide.cross(bSide);

		cross.normalize();
		return cross;
	}

	public List<Vector3> getVertices() {
		return vertices;
	}

	public List<Vec2> getTexCoords() {
		return texCoords;
	}

	public List<Vector3> getNormals() {
		return normals;
	}

	public Vector3 getCentroid() {
		Vector3 cp = new Vector3(0,0,0);
		for (Vector3 v : vertices) {
			cp.add(v);
		}
		// Divides by the vertex count, so the list must not be empty.
		cp.divide(vertices.size());
		return cp;
	}

	@Override
	public String toString() {
		// Prints only the first three vertices, whatever the polygon's size.
		return "Triangle [vertexA=" + getVertexA() + ", vertexB=" + getVertexB()
				+ ", vertexC=" + getVertexC() + "]";
	}

}
