package com.telderix.engine.picking;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLU;

import com.telderix.engine.math.Vector2;
import com.telderix.engine.scene.Face;
import com.telderix.engine.scene.SceneNode;
import com.telderix.skintoolkit.editor.RayPicker;
import com.telderix.skintoolkit.editor._3d.model.SkinModelScene;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.math.Ray;
import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.model.Polygon;

/**
 * Finds what lies under a point of the view by casting a ray from the camera through it: the
 * nearest triangle of the scene's visible, accepted nodes, and the skin texel its texture
 * coordinates give there (x to the right, y down, on the scene's skin bitmap).
 */
public class ScenePicker {

    private static final int DEFAULT_TEXTURE_SIZE = 64;

    private final SkinModelScene scene;
    private final GLCamera camera;
    private PickFilter pickFilter;
    private int viewportWidth;
    private int viewportHeight;

    public ScenePicker(SkinModelScene scene, GLCamera camera) {
        this.scene = scene;
        this.camera = camera;
    }

    public void setPickFilter(PickFilter pickFilter) {
        this.pickFilter = pickFilter;
    }

    public void setViewportSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    /** The nearest hit under view point (x, y), or null when the ray hits nothing accepted. */
    public PickResult pick(float x, float y) {
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return null;
        }
        int[] viewport = {0, 0, viewportWidth, viewportHeight};
        float[] view = camera.getViewMatrix().getFloatValues();
        float[] projection = camera.getProjectionMatrix().getFloatValues();
        float[] near = new float[4];
        float[] far = new float[4];
        // GL window y grows upwards; depth 0 is the near plane and 1 the far plane.
        if (GLU.gluUnProject(x, viewportHeight - y, 0f, view, 0, projection, 0, viewport, 0, near, 0) != GLES20.GL_TRUE
                || GLU.gluUnProject(x, viewportHeight - y, 1f, view, 0, projection, 0, viewport, 0, far, 0) != GLES20.GL_TRUE
                || near[3] == 0 || far[3] == 0) {
            return null;
        }
        Vector3 origin = new Vector3(near[0] / near[3], near[1] / near[3], near[2] / near[3]);
        Vector3 direction = new Vector3(far[0] / far[3], far[1] / far[3], far[2] / far[3]).subtract(origin);
        direction.normalize();

        Hit best = new Hit();
        pickNode(scene.getModel(), new Ray(origin, direction), best);
        if (best.node == null) {
            return null;
        }
        Bitmap skin = scene.getSkinBitmap();
        int width = skin != null ? skin.getWidth() : DEFAULT_TEXTURE_SIZE;
        int height = skin != null ? skin.getHeight() : DEFAULT_TEXTURE_SIZE;
        Polygon polygon = best.polygon;
        double s = 1 - best.u - best.v;
        Vec2 uv = polygon.getTextureA().clone().mul(s)
                .add(polygon.getTextureB().clone().mul(best.u))
                .add(polygon.getTextureC().clone().mul(best.v));
        // Texture v grows upwards, bitmap rows downwards.
        int texelX = Math.min(Math.max((int) Math.floor(uv.getX() * width), 0), width - 1);
        int texelY = Math.min(Math.max((int) Math.floor((1 - uv.getY()) * height), 0), height - 1);
        return new PickResult(best.node, new Face(polygon), new Vector2(texelX, texelY));
    }

    private void pickNode(GLMesh mesh, Ray ray, Hit best) {
        if (mesh instanceof SceneNode && mesh.getData() != null && mesh.isVisible()
                && (pickFilter == null || pickFilter.accept((SceneNode) mesh))) {
            double[] model = mesh.getModelMatrix().getDoubleValues();
            for (Polygon polygon : mesh.getData().getPolygons()) {
                intersect(ray, transform(model, polygon.getVertexA()),
                        transform(model, polygon.getVertexB()), transform(model, polygon.getVertexC()),
                        (SceneNode) mesh, polygon, best);
            }
        }
        for (GLMesh child : mesh.getChildMeshes()) {
            pickNode(child, ray, best);
        }
    }

    private static Vector3 transform(double[] m, Vector3 p) {
        return new Vector3(m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12],
                m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13],
                m[2] * p.x + m[6] * p.y + m[10] * p.z + m[14]);
    }

    /** Keeps the ray's hit on the triangle when it is nearer than the best so far. */
    private static void intersect(Ray ray, Vector3 p0, Vector3 p1, Vector3 p2,
                                  SceneNode node, Polygon polygon, Hit best) {
        Vector3 hit = new Vector3();   // distance, u, v
        if (RayPicker.intersectPolygon(ray, p0, p1, p2, hit) && hit.x < best.distance) {
            best.distance = hit.x;
            best.u = hit.y;
            best.v = hit.z;
            best.node = node;
            best.polygon = polygon;
        }
    }

    private static class Hit {
        double distance = Double.MAX_VALUE;
        double u;
        double v;
        SceneNode node;
        Polygon polygon;
    }
}
