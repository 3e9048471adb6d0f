package com.telderix.skintoolkit.editor._3d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.telderix.engine.RenderCallback;
import com.telderix.engine.scene.SceneNode;
import com.telderix.skintoolkit.editor._3d.PartPaintingState;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.tm3dl4a.files.FileHandle;
import com.telderix.tm3dl4a.loader.ObjLoader;
import com.telderix.tm3dl4a.material.Material;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.model.MeshData;
import com.telderix.tm3dl4a.model.Polygon;
import com.telderix.tm3dl4a.shader.Program;
import com.telderix.tm3dl4a.shader.ProgramCompiler;
import com.telderix.tm3dl4a.texture.FilterType;
import com.telderix.tm3dl4a.texture.GLTexture;
import com.telderix.tm3dl4a.texture.TextureType;
import com.telderix.tm3dl4a.texture.WrapType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The skin's 3D model: the root node holds one node per part, tagged with the part's name, and
 * each part node one node per side, tagged with the side's name. The parts are the boxes of
 * character.obj (objects named part_box); a face belongs to the side of the skin layout its
 * texture coordinates lie on. The meshes and the skin texture are made on the GL thread when the
 * surface is created; a part not painted on any layer is hidden.
 */
public class SkinModelScene extends RenderCallback {

    private static final String TAG = "SkinModelScene";
    private static final String MODEL_ASSET = "character.obj";
    private static final double INITIAL_SCALE = 0.35;
    /** The skin layout's size in texels, which the model's texture coordinates span. */
    private static final int LAYOUT_SIZE = 64;

    private final Context context;
    private final SkinConfiguration skinConfiguration;
    private final PartPaintingState paintingState;
    private final SceneNode model = new SceneNode();
    private final Map<PartType, SceneNode> parts = new EnumMap<>(PartType.class);

    private Bitmap skinBitmap;
    private GLTexture skinTexture;
    private Program program;
    private volatile boolean textureUpToDate;
    private volatile boolean overlayEnabled;

    public SkinModelScene(Context context, SkinConfiguration skinConfiguration, PartPaintingState paintingState) {
        this.context = context;
        this.skinConfiguration = skinConfiguration;
        this.paintingState = paintingState;
        model.setScale(INITIAL_SCALE);
        model.setVisible(true);
        model.updateModelMatrix();
    }

    public SceneNode getModel() {
        return model;
    }

    public Bitmap getSkinBitmap() {
        return skinBitmap;
    }

    public void setSkinBitmap(Bitmap skinBitmap) {
        this.skinBitmap = skinBitmap;
        this.textureUpToDate = false;
    }

    public void setTextureUpToDate(boolean textureUpToDate) {
        this.textureUpToDate = textureUpToDate;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    /** Builds the part and side nodes from the model asset, with the skin texture on every side. */
    @Override
    public void onCreate() {
        model.getChildMeshes().clear();
        parts.clear();
        try {
            List<MeshData> objects = new ObjLoader().loadMesh(new FileHandle(context.getAssets(), MODEL_ASSET));
            program = ProgramCompiler.createDefaultProgram(context.getResources());
            skinTexture = new GLTexture(TextureType.TEXTURE_2D);
            skinTexture.bind();
            skinTexture.setWrapType(WrapType.CLAMP);
            skinTexture.setFilterType(FilterType.NEAREST);
            skinTexture.unbind();
            textureUpToDate = false;

            Material material = new Material();
            material.setProgram(program);
            material.setTexture(skinTexture);

            for (MeshData object : objects) {
                String name = object.getName().toLowerCase(Locale.US);
                int split = name.lastIndexOf('_');
                PartType partType = split > 0 ? PartType.forName(name.substring(0, split), true) : null;
                if (partType == null || skinConfiguration.forPartType(partType) == null) {
                    Log.w(TAG, "Skipping model object " + object.getName());
                    continue;
                }
                for (Map.Entry<SideType, List<Polygon>> faces : facesBySide(partType, object).entrySet()) {
                    SceneNode side = new SceneNode(new MeshData(partType.name() + "_" + faces.getKey().name(), faces.getValue()));
                    side.setTag(new SceneNode.Tag(faces.getKey().name()));
                    side.setMaterial(material);
                    partNode(partType).addChild(side);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot load " + MODEL_ASSET, e);
        }
        updateVisibility();
        model.updateModelMatrix();
    }

    /** The part's faces by the side their texture's centre lies on, on the first layer. */
    private Map<SideType, List<Polygon>> facesBySide(PartType partType, MeshData object) {
        Map<SideType, List<Polygon>> sides = new EnumMap<>(SideType.class);
        SkinPart part = skinConfiguration.forPartType(partType);
        for (Polygon polygon : object.getPolygons()) {
            double u = (polygon.getTextureA().getX() + polygon.getTextureB().getX() + polygon.getTextureC().getX()) / 3;
            double v = (polygon.getTextureA().getY() + polygon.getTextureB().getY() + polygon.getTextureC().getY()) / 3;
            Map.Entry<Integer, SideType> side = part.findSideContainingCoordinates(
                    (int) (u * LAYOUT_SIZE), (int) ((1 - v) * LAYOUT_SIZE));
            if (side == null || side.getKey() != 0) {
                continue;
            }
            List<Polygon> faces = sides.get(side.getValue());
            if (faces == null) {
                faces = new ArrayList<>();
                sides.put(side.getValue(), faces);
            }
            faces.add(polygon);
        }
        return sides;
    }

    private SceneNode partNode(PartType partType) {
        SceneNode part = parts.get(partType);
        if (part == null) {
            part = new SceneNode();
            part.setTag(new SceneNode.Tag(partType.name()));
            part.setVisible(true);
            parts.put(partType, part);
            model.addChild(part);
        }
        return part;
    }

    /** Uploads the skin when it changed, and shows only the parts painted on some layer. */
    @Override
    public void onPreDrawFrame() {
        Bitmap bitmap = skinBitmap;
        if (!textureUpToDate && skinTexture != null && bitmap != null && !bitmap.isRecycled()) {
            textureUpToDate = true;
            skinTexture.bind();
            skinTexture.setData(bitmap);
            skinTexture.unbind();
        }
        if (program != null) {
            program.useProgram();
            program.getUniform("uGridOn").setValue(overlayEnabled);
        }
        updateVisibility();
    }

    private void updateVisibility() {
        for (Map.Entry<PartType, SceneNode> part : parts.entrySet()) {
            boolean visible = paintingState.isPainting(0, part.getKey()) || paintingState.isPainting(1, part.getKey());
            for (GLMesh side : part.getValue().getChildMeshes()) {
                side.setVisible(visible);
            }
        }
    }
}
