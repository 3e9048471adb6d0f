/*
 * Parses Wavefront OBJ text into MeshData objects whose triangles carry positions and texture
 * coordinates. Vertex and texture coordinate lines fill lists that face lines index into. A face
 * with three corners becomes one triangle, a face with four becomes two, and faces of other sizes
 * add nothing. An mtllib line loads a material library through MaterialLibLoader from the OBJ's
 * folder, and usemtl picks the current material from it. Unknown keywords are logged and skipped,
 * and a malformed number or index throws.
 */
package com.telderix.tm3dl4a.loader;

import android.util.Log;

import com.telderix.tm3dl4a.files.FileHandle;
import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.model.MaterialData;
import com.telderix.tm3dl4a.model.MaterialLib;
import com.telderix.tm3dl4a.model.MeshData;
import com.telderix.tm3dl4a.model.Polygon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ObjLoader {

    private static final String TAG = "ObjLoader";

    private MaterialLibLoader matLibLoader = new MaterialLibLoader();

    public ObjLoader() {

    }

    /**
     * Produces one MeshData per "o" object, plus an unnamed one for faces before the first "o"
     * line. Vertex, texture and normal lists are shared by all
     * objects because OBJ indices count across the whole file. Each object gets the material
     * active when the next "o" line or the end of file is reached.
     */
    public List<MeshData> loadMesh(FileHandle meshHandle) throws IOException {
        BufferedReader br;

        InputStream is = meshHandle.open();
        br = new BufferedReader(new InputStreamReader(
                new BufferedInputStream(is)));
        // The reader is closed in finally, so a parse error after opening still releases the
        // stream.
        try {

        String line;

        // These lists are filled in file order, so position n in a list is OBJ index n + 1.
        List<Vector3> vertices = new ArrayList<Vector3>();
        List<Vec2> textureCoords = new ArrayList<Vec2>();
        List<Vector3> normals = new ArrayList<Vector3>();

        List<MeshData> objectDataList = new ArrayList<MeshData>();

        // Null until the first o or f line; if it is still null at the end, the result is empty.
        List<Polygon> modelTriangles = null;

        // Stays null for faces before the first o line.
        String name = null;
        MaterialLib matLib = null;
        MaterialData currentMaterial = null;

        while ((line = br.readLine()) != null) {
            // Splits on runs of whitespace, so tabs and repeated spaces separate fields. A blank
            // line gives one part and is skipped, and leading whitespace gives an empty first part
            // that matches no keyword.
            String[] lineParts = line.split("\\s+");

            if (lineParts.length > 1) {
                ObjDataIdentifier identifier = ObjDataIdentifier
                        .forString(lineParts[0]);

                if (identifier != null) {
                    // data is everything after the keyword; example: "v 1 2 3" gives {"1", "2",
                    // "3"}.
                    String[] data = new String[lineParts.length - 1];
                    System.arraycopy(lineParts, 1, data, 0, data.length);

                    switch (identifier) {
                        case OBJECT:
                            // Closes the previous object with the material current at this point.
                            if (modelTriangles != null) {
                                objectDataList.add(new MeshData(currentMaterial, name, modelTriangles));
                            }
                            // Takes the rest of the raw line after the first space, so a name with
                            // spaces survives; example: "o Big Box" gives "Big Box".
                            name = line.substring(line.indexOf(' ') + 1);
                            modelTriangles = new ArrayList<Polygon>();
                            break;
                        case GEOMETRIC_VERTICE:
                            // Reads the first three numbers; extra ones are ignored and fewer than
                            // three throws.
                            vertices.add(new Vector3(Float.parseFloat(data[0]), Float
                                    .parseFloat(data[1]), Float.parseFloat(data[2])));
                            break;
                        case TEXTURE_VERTICE:
                            // Keeps only u and v.
                            textureCoords.add(new Vec2(Float.parseFloat(data[0]), Float.parseFloat(data[1])));
                            break;
                        case VERTEX_NORMAL:
                            normals.add(new Vector3(Float.parseFloat(data[0]), Float
                                    .parseFloat(data[1]), Float.parseFloat(data[2])));
                            break;
                        case FACE:
                            // Faces before any o line start an object here.
                            if (modelTriangles == null) {
                                modelTriangles = new ArrayList<Polygon>();
                            }
                            Integer[] faceVertexIndices = new Integer[data.length];
                            Integer[] faceTextureIndices = new Integer[data.length];
                            Integer[] faceNormalIndices = new Integer[data.length];

                            for (int i = 0; i < data.length; ++i) {

                                // A corner is v, v/vt, v//vn or v/vt/vn, and each index is moved
                                // from 1-based to 0-based. Example: "5/2/7" gives 4, 1 and 6,
                                // while "5//7" leaves the texture index null because its middle
                                // part is empty.
                                String[] indexParts = data[i].split("/");
                                faceVertexIndices[i] = Integer.parseInt(indexParts[0]) - 1;
                                if (indexParts.length > 1) {
                                    if (indexParts[1].length() > 0) {
                                        faceTextureIndices[i] = Integer
                                                .parseInt(indexParts[1]) - 1;
                                    }
                                }
                                if (indexParts.length > 2) {
                                    faceNormalIndices[i] = Integer.parseInt(indexParts[2]) - 1;
                                }
                            }
                            // A triangle keeps its corners in file order.
                            if (data.length == 3) {
                                List<Vector3> vertexList = new ArrayList<Vector3>();
                                List<Vec2> vector2List = new ArrayList<Vec2>();
                                
                                for (int i = 0; i < 3; ++i) {
                                    // A corner index outside the vertices read so far makes get
                                    // throw.
                                    vertexList.add(vertices.get(faceVertexIndices[i]));
                                }

                                for (int i = 0; i < 3; ++i) {
                                    // Corners without a texture index get (0, 0).
                                    vector2List.add(textureCoord(textureCoords, faceTextureIndices[i]));
                                }

                                Polygon triangle = new Polygon(vertexList, vector2List);
                                modelTriangles.add(triangle);
                            } else if (data.length == 4) {
                                // handle quad by dividing polygon into two
                                // triangles

                                int[] triangulatedIndices = new int[] { 0, 1, 2,
                                        2, 3, 0 };
                                // 1st triangle
                                {
                                    // A quad a, b, c, d is cut along the a–c diagonal into a, b, c
                                    // and c, d, a, keeping the same winding; this block uses
                                    // entries 0 to 2 of triangulatedIndices.
                                    List<Vector3> vertexList = new ArrayList<Vector3>();
                                    List<Vec2> vector2List = new ArrayList<Vec2>();
                                    
                                    for (int i = 0; i < 3; ++i) {
                                        vertexList.add(vertices.get(faceVertexIndices[triangulatedIndices[i]]));
                                    }

                                    for (int i = 0; i < 3; ++i) {
                                        vector2List.add(textureCoord(textureCoords, faceTextureIndices[triangulatedIndices[i]]));
                                    }

                                    Polygon triangle = new Polygon(vertexList, vector2List);
                                    modelTriangles.add(triangle);
                                }
                                // 2nd triangle
                                {
                                    List<Vector3> vertexList = new ArrayList<Vector3>();
                                    List<Vec2> vector2List = new ArrayList<Vec2>();
                                    
                                    // Entries 3 to 5 pick corners 2, 3 and 0.
                                    for (int i = 3; i < 6; ++i) {
                                        vertexList
                                        .add(vertices
                                                .get(faceVertexIndices[triangulatedIndices[i]]));
                                    }

                                    for (int i = 3; i < 6; ++i) {
                                        vector2List
                                        .add(textureCoord(textureCoords,
                                                faceTextureIndices[triangulatedIndices[i]]));
                                    }
                                    
                                    Polygon triangle = new Polygon(vertexList, vector2List);
                                    modelTriangles.add(triangle);
                                }
                            }

                            break;
                        case MATERIAL_LIB:
                            // Resolves the library name against the OBJ file's folder; a later
                            // mtllib line replaces the loaded library.
                            matLib = matLibLoader.loadMatLib(meshHandle.getParent().child(data[0]));
                            break;
                        case USE_MATERIAL:
                            // A usemtl line before any mtllib line throws, since matLib is still
                            // null.
                            currentMaterial = matLib.findMaterial(data[0]);
                            break;
                        // Comment lines, matched as COMMENT when "#" stands alone before a space,
                        // end here and are ignored.
                        default:
                            break;
                    }
                } else {
                    Log.i(TAG, String.format("undefined identifier %s",
                            lineParts[0]));
                }
            }
        }

        // Adds the last object, which no later o line closes.
        if (modelTriangles != null) {
            objectDataList.add(new MeshData(currentMaterial, name, modelTriangles));
        }

        return objectDataList;
        } finally {
            br.close();
        }
    }

    private static Vec2 textureCoord(List<Vec2> textureCoords, Integer index) {
        // A null index means the corner had no texture index; a present index out of range makes
        // get throw.
        return index != null ? textureCoords.get(index) : new Vec2(0f, 0f);
    }

    public enum ObjDataIdentifier {
        GEOMETRIC_VERTICE("v"), TEXTURE_VERTICE("vt"), VERTEX_NORMAL("vn"), COMMENT(
                "#"), FACE("f"), OBJECT("o"), MATERIAL_LIB("mtllib"), USE_MATERIAL(
                "usemtl");

        private String stringIdentifier;

        private ObjDataIdentifier(String stringIdentifier) {
            this.stringIdentifier = stringIdentifier;
        }

        /**
         * Case-insensitive linear search returning null for keywords not listed, such as "g" or
         * "s", which the caller logs; "#text" without a space is such a case.
         */
        public static ObjDataIdentifier forString(String stringIdentifier) {
            ObjDataIdentifier identifier = null;
            for (ObjDataIdentifier id : ObjDataIdentifier.values()) {
                if (id.getStringIdentifier().equalsIgnoreCase(stringIdentifier)) {
                    identifier = id;
                    break;
                }
            }
            return identifier;
        }

        public String getStringIdentifier() {
            return stringIdentifier;
        }
    }
}
