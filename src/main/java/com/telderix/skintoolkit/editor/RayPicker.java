/*
 * Maps a screen touch to the skin texel under it by casting a ray into the 3D model. For each
 * visible part, the touch point is unprojected at the near and far depths through the camera and
 * that part's model matrix. This gives a ray in the part's own space, and every triangle of the
 * mesh is tested with intersectPolygon. The nearest hit, optionally ignoring fully transparent
 * texels, has its texture coordinate turned into a skin pixel, and the skin configuration then
 * names the side holding that pixel. The renderer manager supplies the camera, meshes, visibility,
 * viewport and skin bitmap.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.math.Ray;
import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.model.Polygon;

import java.util.Map;

public class RayPicker {

    private static final String TAG = RayPicker.class.getSimpleName();

    /**
     * Tolerance for treating the ray as parallel to a triangle and for rejecting hits at or behind
     * the ray origin.
     */
    private static final double EPSILON = 0.000001;

    private RenderManager rendererManager;
    private SkinConfiguration mConfig;

    public RayPicker(SkinConfiguration config, RenderManager rendererManager) {
        mConfig = config;
        this.rendererManager = rendererManager;
    }

    /**
     * Finds the skin texel under the given screen position on the closest visible part.
     *
     * @param acceptAlpha if true, only hits on pixels that are not fully transparent are accepted
     */
    public RayPickResult pick(int x, int y, int layer, boolean acceptAlpha) {
        GLCamera camera = rendererManager.getRenderer().getCamera();

        final Vector3 tuv = new Vector3();
        final Vector3 finalTuv = new Vector3();
        GLMesh closest = null;

        Vec2 result = null;

        // Distance of the nearest accepted hit so far; the triangles of every part compete against
        // it.
        double smallestDist = Double.MAX_VALUE;

        for (Map.Entry<PartType, GLMesh> e : rendererManager.getParts().entrySet()) {
            GLMesh part = e.getValue();

            // Parts hidden on the requested layer cannot be picked, even when they would be in
            // front.
            if (!rendererManager.getmVisibilityManager().isPartVisible(layer, e.getKey()))
                continue;

            boolean a, b;

            float[] nearPos = new float[4];
            float[] farPos = new float[4];

            int[] viewport = new int[] { 0, 0, rendererManager.getViewportWidth(), rendererManager.getViewportHeight() };

            // The model matrix is folded into the view matrix so that unprojection lands in the
            // part's local coordinates, where its polygons are stored.
            float[] mvMatrix = camera.getViewMatrix().clone().multiply(part.getModelMatrix()).getFloatValues();

            // Screen y is flipped because GL window coordinates start at the bottom-left; depths 0
            // and 1 give points on the near and far planes.
            a = GLU.gluUnProject(x, rendererManager.getViewportHeight() - y, 0, mvMatrix, 0, camera.getProjectionMatrix().getFloatValues(), 0, viewport, 0, nearPos, 0) == GLES20.GL_TRUE;
            b = GLU.gluUnProject(x, rendererManager.getViewportHeight() - y, 1.0f, mvMatrix, 0, camera.getProjectionMatrix().getFloatValues(), 0, viewport, 0, farPos, 0) == GLES20.GL_TRUE;

            if (!b || !a) continue;

            // Homogeneous results are divided by w before use.
            nearPos = convertTo3d(nearPos);
            farPos = convertTo3d(farPos);

            Vector3 vnear = new Vector3(nearPos);
            Vector3 dir = Vector3.subtractAndCreate(new Vector3(farPos), vnear);
            dir.normalize();
            Ray ray = new Ray(vnear, dir);

            if (part.getData() == null) {
                continue;
            }

            for (Polygon poly : part.getData().getPolygons()) {
                if (this.intersectPolygon(ray, poly.getVertexA(), poly.getVertexB(), poly.getVertexC(), tuv)) {
                    // tuv.x is the hit distance along the normalised ray, and only hits closer
                    // than the current best are considered.
                    if (tuv.x < smallestDist) {
                        double u = tuv.y, v = tuv.z;
                        // s is the weight of vertex A: with u = 0.25 and v = 0.25 it is 0.5.
                        double s = 1 - u - v;

                        // Texture coordinate of the hit, interpolated with the barycentric weights
                        Vec2 pointResult = poly.getTextureA().clone().mul(s)
                                .add(poly.getTextureB().clone().mul(u))
                                .add(poly.getTextureC().clone().mul(v)).mul(64, 64);

                        // Texture coordinates scaled by 64 give texel units, and y is flipped to
                        // bitmap rows, so a coordinate of (0.25, 0.25) becomes (16, 16) and then
                        // (16, 48).
                        pointResult.setY(64 - pointResult.getY());
                        int currentTexel = rendererManager.getSkinTexture().getPixel((int) pointResult.getX(),
                                (int) pointResult.getY());

                        // Accepts the hit when alpha checking is off or the texel is not fully
                        // transparent, so a transparent texel lets a farther hit behind it win.
                        if ((acceptAlpha && Color.alpha(currentTexel) != 0) || !acceptAlpha) {
                            closest = part;
                            smallestDist = tuv.x;
                            finalTuv.setAll(tuv);
                            result = pointResult;
                        }
                    }
                }
            }

        }
        if (closest != null) {
            PartType partType = null;
            // The winning mesh is mapped back to its part type by searching the parts map for it.
            for (Map.Entry<PartType, GLMesh> e : rendererManager.getParts().entrySet())
                if (e.getValue().equals(closest))
                    partType = e.getKey();
            SkinPart partThatMatchesThePartType = mConfig.forPartType(partType);

            Map.Entry<Integer, SideType> foundSide = partThatMatchesThePartType.findSideContainingCoordinates((int) result.getX(), (int) result.getY());

            if (foundSide == null) {
                Log.e(TAG, "no side of the part contains result... wat? :__:");
                return null;
            }
            return new RayPickResult(result, partType, foundSide.getValue());
        }

        // No visible part was hit.
        return null;
    }

    /**
     * Ray/triangle intersection; on a hit, stores (distance, u, v) in ret.
     */
    public static boolean intersectPolygon(Ray ray, Vector3 p0, Vector3 p1, Vector3 p2, Vector3 ret) {
        Vector3 u, v, n;
        Vector3 w0, q;

        double a, b, r, s, t;

        u = Vector3.subtractAndCreate(p1, p0);
        v = Vector3.subtractAndCreate(p2, p0);
        // u and v are the two triangle edges from p0, and n is the ray direction crossed with the
        // second edge.
        n = Vector3.crossAndCreate(ray.getDirection(), v);

        a = u.dot(n);
        // a is the determinant; a value near zero means the ray is parallel to the triangle's
        // plane.
        if (a > -EPSILON && a < EPSILON) return false;
        b = 1 / a;
        w0 = Vector3.subtractAndCreate(ray.getPoint(), p0);

        // r is the barycentric weight of p1 and must lie between 0 and 1.
        r = w0.dot(n) * b;
        if ((r < 0.0) || (r > 1.0))
            return false;

        q = Vector3.crossAndCreate(w0, u);
        s = ray.getDirection().dot(q) * b;

        // s is the weight of p2, and the hit is inside the triangle only if r + s does not exceed
        // 1.
        if ((s < 0.0) || (r + s) > 1.0)
            return false;

        // t is the distance from the ray origin to the hit; hits not in front of the origin are
        // rejected.
        t = v.dot(q) * b;

        if (t > EPSILON) {
            // Stored as (distance, weight of p1, weight of p2), which pick reads as tuv.x, tuv.y
            // and tuv.z.
            ret.setAll(t, r, s);
            return true;
        }
        return false;
    }

    /**
     * Divides every component, w included, by w, so (2, 4, 6, 2) becomes (1, 2, 3, 1).
     */
    private float[] convertTo3d(float[] nearPos) {
        float[] result = new float[4];
        for (int i = 0; i < nearPos.length; i++) {
            result[i] = nearPos[i] / nearPos[3];
        }

        return result;
    }

    /**
     * Texel position in the skin together with the part and side that contain it; as an inner
     * class, each instance keeps a reference to its picker.
     */
    public class RayPickResult {
        private Vec2 point;
        private PartType part;
        private SideType side;

        public RayPickResult(Vec2 point, PartType part, SideType side) {
            this.point = point;
            this.part = part;
            this.side = side;
        }

        public Vec2 getPoint() {
            return point;
        }

        public PartType getPart() {
            return part;
        }

        public SideType getSide() {
            return this.side;
        }
    }
}
