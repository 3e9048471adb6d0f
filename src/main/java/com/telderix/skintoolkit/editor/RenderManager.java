/*
 * Loads a skin bitmap, builds a character model from the OBJ asset "character.obj" and draws it
 * over a tiled 2D background. It is the renderer's listener: onCreate loads texture, model and
 * background; onSurfaceChanged sizes the viewport, background and projections; onPreDrawFrame
 * draws the background and prepares the skin shader; onPreDraw sets per-part layer uniforms before
 * each mesh; onPostDrawFrame runs a one-shot callback. The surface only draws on request, so
 * frames come from the RenderThread, which renders when it has render reasons or a one-shot flag.
 * GL work from other threads goes through glQueueEvent. loadSkinTexture must run before
 * loadCharacter, and onCreate must run before onSurfaceChanged, which writes the twoDeeMvp matrix
 * that onCreate creates.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.view.ViewGroup;

import android.opengl.GLSurfaceView;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.converter.SkinType;
import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.views.TouchForwarderView;
import com.telderix.tm3dl4a.RendererListener;
import com.telderix.tm3dl4a.TM3DL4ARenderer;
import com.telderix.tm3dl4a.buffer.GLBuffer;
import com.telderix.tm3dl4a.files.FileHandle;
import com.telderix.tm3dl4a.loader.ObjLoader;
import com.telderix.tm3dl4a.material.Material;
import com.telderix.tm3dl4a.math.Matrix4;
import com.telderix.tm3dl4a.math.Vec2;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.model.GLMesh;
import com.telderix.tm3dl4a.model.MeshData;
import com.telderix.tm3dl4a.model.Polygon;
import com.telderix.tm3dl4a.shader.Attribute;
import com.telderix.tm3dl4a.shader.Program;
import com.telderix.tm3dl4a.shader.ProgramAttributeType;
import com.telderix.tm3dl4a.shader.ProgramCompiler;
import com.telderix.tm3dl4a.shader.ProgramUniformType;
import com.telderix.tm3dl4a.shader.Shader;
import com.telderix.tm3dl4a.shader.ShaderType;
import com.telderix.tm3dl4a.shader.Uniform;
import com.telderix.tm3dl4a.texture.FilterType;
import com.telderix.tm3dl4a.texture.GLTexture;
import com.telderix.tm3dl4a.texture.TextureType;
import com.telderix.tm3dl4a.texture.WrapType;
import com.telderix.tm3dl4a.util.FrameBufferGrabber;
import com.telderix.tm3dl4a.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RenderManager implements RendererListener {

    protected static final String TAG = "RenderManager";
    private static final boolean ENABLE_DEBUG_RENDER = false;
    private GLMesh characterMesh;
    /**
     * Size last passed to glViewport by setViewport; the two getters expose it.
     */
    private int viewportWidth, viewportHeight;
    private Program mSkinProgram;
    private PartVisibilityManager mVisibilityManager;
    /**
     * Uniforms of the skin program, looked up once in loadCharacter and written before each frame
     * and each part mesh.
     */
    private Uniform secondOffset, mGridOn, mSecondEnabled, mPrimaryEnabled;
    private SkinConfiguration mConfig;

    /**
     * Maps each PartType to the one mesh whose OBJ object name starts with that type's name; a
     * later object matching the same type replaces the earlier entry.
     */
    private HashMap<PartType, GLMesh> parts;
    private boolean mIsGridOn;
    private TM3DL4ARenderer mRenderer;
    private GLTexture skinGlTexture;
    private MainActivity activity;
    /**
     * Surface size from onSurfaceChanged; setViewport and updateCamera derive their sizes from
     * these two values.
     */
    private int height;
    private int width;
    /**
     * Runs once on the renderer's thread after the next frame, then is cleared.
     */
    private Runnable executeAfterRenderRunnable;

    private GLSurfaceView mGlSurfaceView;
    private RenderThread renderThread;
    /**
     * Orthographic matrix that maps the pixel-space background quad onto the screen.
     */
    private Matrix4 twoDeeMvp;
    private GLMesh backgroundMesh;
    /**
     * Mutable copy of the skin image; updateSkinTexture uploads its current pixels to
     * skinGlTexture.
     */
    private Bitmap skinTexture;
    private Skin mSkin;
    private TouchForwarderView mTouchForwarderView;
    private GLMesh debugMesh;

    /**
     * Height of the list that setViewport and updateCamera subtract when selectors are shown or
     * the view is zoomed.
     */
    private int listHeightPx;

    /**
     * Wires the renderer to the GL view and forwards touches to it, then starts the render loop
     * last, once the loop has a surface to request frames from.
     */
    public RenderManager(MainActivity activity, ViewGroup layout, Skin skin, SkinConfiguration config) {
        mSkin = skin;
        this.activity = activity;
        mConfig = config;
        renderThread = new RenderThread();
        mTouchForwarderView = (TouchForwarderView) layout.findViewById(R.id.touch_forwarder_view);

        final int numPartTypes = PartType.values().length;
        parts = new HashMap<PartType, GLMesh>(numPartTypes);

        mRenderer = new TM3DL4ARenderer();
        mRenderer.setRenderListener(this);
        mGlSurfaceView = (GLSurfaceView) layout.findViewById(R.id.skin_editor_view);
        mGlSurfaceView.setRenderer(mRenderer);
        // Frames are drawn only when requestRender is called, which the RenderThread does.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderThread.setSurfaceView(mGlSurfaceView);
        mTouchForwarderView.setForwardTarget(mGlSurfaceView);

        listHeightPx = activity.getResources().getDimensionPixelSize(R.dimen.list_height);

        renderThread.start();
    }

    /**
     * Decodes the skin from the path as a file if one exists there, else as an asset path. If
     * opening the asset throws, the error is printed and skinTexture keeps its previous value.
     */
    private void loadSkinTexture() {
        final File skinFile = new File(mSkin.getPath());
        if(skinFile.exists()) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            skinTexture = BitmapFactory.decodeFile(mSkin.getPath(), opts);
        } else {
            try {
                final InputStream skinStream = activity.getAssets().open(mSkin.getPath());
                try {
                    skinTexture = BitmapFactory.decodeStream(skinStream);
                } finally {
                    skinStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A skin in the older layout is converted to the newer one and written back as PNG to the
        // skin's path, so later loads find the converted layout.
        if(SkinTextureConverter.detactType(skinTexture) == SkinType.PRE_1_8) {
            try {
                skinTexture = SkinTextureConverter.convertSkin(skinTexture, mConfig, SkinType.POST_1_8);

                final FileOutputStream fos = new FileOutputStream(skinFile);
                skinTexture.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // BitmapFactory returns immutable bitmaps, so a mutable copy replaces the decoded one. The
        // original is recycled to free its pixel memory.
        final Bitmap mutableTexture = skinTexture.copy(skinTexture.getConfig(), true);
        skinTexture.recycle();
        skinTexture = mutableTexture;
    }

    /**
     * The upload is queued because GL calls must run on the GL thread. The one-shot render flag
     * then makes the RenderThread request a single frame showing the new pixels.
     */
    public void updateSkinTexture() {
        glQueueEvent(new Runnable() {
            @Override
            public void run() {
                skinGlTexture.bind();
                skinGlTexture.setData(skinTexture);
                skinGlTexture.unbind();

                renderThread.setRenderOnce(true);
            }
        });
    }

    public void glQueueEvent(final Runnable runnable) {
        mGlSurfaceView.queueEvent(runnable);
    }

    public Bitmap getSkinTexture() {
        return skinTexture;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<PartType, GLMesh> getParts() {
        return parts;
    }

    /**
     * Ends the render loop and waits for the thread to exit. The loop checks its flag once per
     * pass, so this waits at most about one 16 ms sleep plus a tween update.
     */
    public void destroy() {
        renderThread.stopRunning();
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public GLMesh getCharacterMesh() {
        return characterMesh;
    }

    public GLSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    public TM3DL4ARenderer getRenderer() {
        return mRenderer;
    }

    public RenderThread getRenderThread() {
        return renderThread;
    }

    public TouchForwarderView getTouchForwarderView() {
        return mTouchForwarderView;
    }

    /**
     * Deletes the character and background meshes' GL resources on the GL thread, then pauses the
     * surface and stops forwarding touches. The null checks make a second pause harmless.
     */
    public void pause() {
        glQueueEvent(new Runnable() {
            @Override
            public void run() {
                if (characterMesh != null) {
                    mRenderer.getScene().deleteModel(characterMesh);
                    characterMesh.delete();
                    characterMesh = null;
                }
                if (backgroundMesh != null) {
                    backgroundMesh.delete();
                    backgroundMesh = null;
                }
            }
        });
        mGlSurfaceView.onPause();
        mTouchForwarderView.setForwardTarget(null);
    }

    /**
     * Restarts the surface and sends touches to it again.
     */
    public void resume() {
        mGlSurfaceView.onResume();
        mTouchForwarderView.setForwardTarget(mGlSurfaceView);

    }

    /**
     * The texture loads first because loadCharacter uploads skinTexture. loadBg does nothing until
     * the renderer has a nonzero size; onSurfaceChanged calls it again.
     */
    @Override
    public void onCreate() {
        loadSkinTexture();
        loadCharacter();
        loadBg();
        renderThread.setRenderOnce(true);
        twoDeeMvp = new Matrix4();
        renderThread.setCamera(mRenderer.getCamera());
    }


    /**
     * Each object in character.obj becomes a child of characterMesh. An object whose name starts
     * with a PartType name, ignoring case, gets the skin shader material and is stored in parts.
     * Other objects keep the default material.
     */
    private void loadCharacter() {
        // Builds one GL texture shared by both materials and the skin program. Each OBJ object
        // becomes a child mesh, and part meshes switch to the skin material.
        ObjLoader loader = new ObjLoader();
        try {
            characterMesh = new GLMesh();
            characterMesh.setScale(0.5);

            List<MeshData> models = loader.loadMesh(new FileHandle(activity.getAssets(),
                    "character.obj"));
            Material material = new Material();
            // Default program for objects that match no PartType.
            material.setProgram(ProgramCompiler.createDefaultProgram(activity.getResources()));
            // NEAREST filtering keeps each skin pixel sharp; CLAMP stops sampling past the edges.
            skinGlTexture = new GLTexture(TextureType.TEXTURE_2D);
            skinGlTexture.bind();
            skinGlTexture.setWrapType(WrapType.CLAMP);
            skinGlTexture.setFilterType(FilterType.NEAREST);
            skinGlTexture.setData(skinTexture);
            skinGlTexture.unbind();

            material.setTexture(skinGlTexture);

            Shader vertexShader = ProgramCompiler.compileShader(ShaderType.VERTEX_SHADER,
                    activity.getAssets().open("vertex_shader.glsl"));
            Shader skinFragmentShader = ProgramCompiler.compileShader(ShaderType.FRAGMENT_SHADER,
                    activity.getAssets().open("skin_fragment_shader.glsl"));
            mSkinProgram = ProgramCompiler.createProgram(vertexShader, skinFragmentShader);

            final Material skinMaterial = new Material();
            skinMaterial.setTexture(skinGlTexture);
            skinMaterial.setProgram(mSkinProgram);
            // The program is made current first, since GL uniform writes go to the current
            // program.
            mSkinProgram.useProgram();

            secondOffset = mSkinProgram.getUniform("uSecondOffset");
            mSecondEnabled = mSkinProgram.getUniform("uSecondEnabled");
            mPrimaryEnabled = mSkinProgram.getUniform("uPrimaryEnabled");
            mGridOn = mSkinProgram.getUniform("uGridOn");

            final Uniform textureSize = mSkinProgram.getUniform("uTextureSize");
            // uTextureSize is set only here, from the texture's size at load time.
            textureSize.setValue(skinGlTexture.getWidth(), skinGlTexture.getHeight());

            for (MeshData objectData : models) {
                final GLMesh mesh = new GLMesh(objectData);
                mesh.setMaterial(material);

                // Matching is a case-insensitive prefix test, and the first PartType in enum order
                // that matches wins. Example: if a type's name has four letters and the object is
                // that name plus "_left", sideIndex is 5 and side is "left".
                final Locale defaultLocale = Locale.getDefault();
                final String lowerName = objectData.getName().toLowerCase(defaultLocale);
                for (PartType part : PartType.values()) {
                    final String partNameLower = part.name().toLowerCase(defaultLocale);
                    if (lowerName.length() < partNameLower.length()
                            || !lowerName.startsWith(partNameLower)) {
                        continue;
                    }

                    final int sideIndex = part.name().length() + 1;
                    final String side = lowerName.substring(sideIndex);
                    final SkinPart skinPart = mConfig.forPartType(part);

                    // Replaces the default material set above.
                    mesh.setMaterial(skinMaterial);
                    parts.put(part, mesh);
                    break;
                }

                // Every object is added as a child, whether or not it matched a part.
                characterMesh.addChild(mesh);

            }

            // Once in the scene, the renderer draws the model and calls onPreDraw for each of its
            // meshes.
            mRenderer.getScene().addModel(characterMesh);
            characterMesh.setVisible(true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        updateCharacterModelMatrix();
    }

    /**
     * Recomputes the model matrix on the GL thread, after changes such as the 0.5 scale.
     */
    public void updateCharacterModelMatrix() {
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                characterMesh.updateModelMatrix();
            }
        });
    }

    /**
     * Rebuilds a full-screen quad in pixel coordinates, deleting any previous one first. Each UV
     * is the screen size divided by the pattern size, so REPEAT tiles the pattern at one texel per
     * pixel. Example: a 1080-pixel-wide screen and a 64-pixel pattern give u = 16.875 at the right
     * edge.
     */
    private void loadBg() {
        if (mRenderer.getWidth() > 0 && mRenderer.getHeight() > 0) {

            if(backgroundMesh != null) {
                backgroundMesh.delete();
                backgroundMesh = null;
            }

            Bitmap bgPattern = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.default_bg_pattern);

            ArrayList<Polygon> polyPolygons = new ArrayList<Polygon>();
            // Define vertices for a square.
            Vector3[] screenQuad = {new Vector3(0, 0, 0),
                    new Vector3(mRenderer.getWidth(), 0, 0),
                    new Vector3(0, mRenderer.getHeight(), 0),
                    new Vector3(mRenderer.getWidth(), mRenderer.getHeight(), 0)
            };

            // Define uv coordinates that repeat the pattern across the whole screen.
            final Vec2[] screenQuadTextureCoords = new Vec2[] {
                    new Vec2(0, 0),
                    new Vec2((float) mRenderer.getWidth() /
                            bgPattern.getWidth(), 0),
                    new Vec2(0, (float) mRenderer.getHeight() /
                            bgPattern.getHeight()),
                    new Vec2((float) mRenderer.getWidth() /
                            bgPattern.getWidth(), (float) mRenderer.getHeight() /
                            bgPattern.getHeight())
            };

            // Define the vertex order of the two triangles
            int[] indices = {
                    0, 1, 2, 1, 3, 2
            };

            {
                // Each block builds one triangle from three indices. The two polygons give
                // render2D 2 × 3 = 6 vertices to draw.
                List<Vector3> triVertices = new ArrayList<Vector3>();
                List<Vec2> triTexCoords = new ArrayList<Vec2>();
                for (int i = 0; i < 3; i++) {
                    triVertices.add(screenQuad[indices[i]]);
                }
                for (int i = 0; i < 3; i++) {
                    triTexCoords.add(screenQuadTextureCoords[indices[i]]);
                }
                polyPolygons.add(new Polygon(triVertices, triTexCoords));
            }{
                List<Vector3> triVertices = new ArrayList<Vector3>();
                List<Vec2> triTexCoords = new ArrayList<Vec2>();
                for (int i = 3; i < 6; i++) {
                    triVertices.add(screenQuad[indices[i]]);
                }
                for (int i = 3; i < 6; i++) {
                    triTexCoords.add(screenQuadTextureCoords[indices[i]]);
                }
                polyPolygons.add(new Polygon(triVertices, triTexCoords));
            }

            backgroundMesh = new GLMesh(new MeshData("poly",
                    polyPolygons));
            Material material = new Material();
            GLTexture mTexture = new GLTexture(TextureType.TEXTURE_2D);
            mTexture.bind();
            mTexture.setFilterType(FilterType.NEAREST);
            mTexture.setWrapType(WrapType.REPEAT);

            mTexture.setData(bgPattern);

            // The bitmap is recycled right after setData, so setData must be done with it by then.
            bgPattern.recycle();
            mTexture.unbind();
            material.setTexture(mTexture);
            material.setProgram(ProgramCompiler.createDefaultProgram(activity.getResources()));
            backgroundMesh.setMaterial(material);
        }
    }
    /**
     * Builds, once, a quad over the quarter of the screen from x = width/2 to width and y = 0 to
     * height/2. It returns early if the quad already exists or the renderer has no size yet.
     */
    private void loadColorPickerPreview() {
        if (debugMesh != null || mRenderer.getWidth() <= 0 || mRenderer.getHeight() <= 0) {
            return;
        }

        ArrayList<Polygon> polyPolygons = new ArrayList<Polygon>();
        // Define vertices for a square.
        Vector3[] screenQuad = {
                new Vector3(mRenderer.getWidth()/2f, 0, 0),
                new Vector3(mRenderer.getWidth(), 0, 0),
                new Vector3(mRenderer.getWidth()/2f, mRenderer.getHeight()/2f, 0),
                new Vector3(mRenderer.getWidth(), mRenderer.getHeight()/2f, 0)
        };

        // Define uv coordinates covering the whole quad.
        final Vec2[] screenQuadTextureCoords = new Vec2 [] {
                new Vec2(0, 0),
                new Vec2(1, 0),
                new Vec2(0, 1),
                new Vec2(1, 1)
        };

        // Define the vertex order of the two triangles
        int[] indices = {
                0, 1, 2, 2, 3, 0
        };

        {
            List<Vector3> triVertices = new ArrayList<Vector3>();
            List<Vec2> triTexCoords = new ArrayList<Vec2>();
            for (int i = 0; i < 3; i++) {
                triVertices.add(screenQuad[indices[i]]);
            }
            for (int i = 0; i < 3; i++) {
                triTexCoords.add(screenQuadTextureCoords[indices[i]]);
            }
            polyPolygons.add(new Polygon(triVertices, triTexCoords));
        }{
            List<Vector3> triVertices = new ArrayList<Vector3>();
            List<Vec2> triTexCoords = new ArrayList<Vec2>();
            for (int i = 3; i < 6; i++) {
                triVertices.add(screenQuad[indices[i]]);
            }
            for (int i = 3; i < 6; i++) {
                triTexCoords.add(screenQuadTextureCoords[indices[i]]);
            }
            polyPolygons.add(new Polygon(triVertices, triTexCoords));
        }

        debugMesh = new GLMesh(new MeshData("poly",
                polyPolygons));
        Material material = new Material();
        material.setProgram(ProgramCompiler.createDefaultProgram(activity.getResources()));
        debugMesh.setMaterial(material);
    }

    /**
     * Runs before the scene's meshes: draws the background in the full viewport, then makes the
     * skin program current and sends it the grid flag.
     */
    @Override
    public void onPreDrawFrame() {
        setViewport(false);
        drawBg();
        setViewport(false);

        mSkinProgram.useProgram();
        mGridOn.setValue(mIsGridOn);
    }

    private void drawBg() {
        render2D(backgroundMesh);
    }

    /**
     * Binds the mesh's position (3 floats) and UV (2 floats) buffers to the program's attributes,
     * puts its texture on unit 0, and uses twoDeeMvp as the MVP matrix. It then draws numPolygons
     * × 3 vertices with alpha blending on for this draw only.
     */
    private void render2D(final GLMesh backgroundMesh) {
        final Material material = backgroundMesh.getMaterial();
        final Program program = material.getProgram();

        program.useProgram();
        GLBuffer vertexBuffer = backgroundMesh.getVertexBuffer();
        vertexBuffer.bind();
        Attribute vertexPosition = program.getAttribute(ProgramAttributeType.VERTEX_POSITION);
        vertexPosition.enableVertexAttribArray();
        vertexPosition.vertexAttribPointer(3, GLES20.GL_FLOAT);
        vertexBuffer.unbind();
        Util.checkError("binding texture buffer");

        GLBuffer textureBuffer = backgroundMesh.getTextureBuffer();
        textureBuffer.bind();
        Attribute textureCoord = program.getAttribute(ProgramAttributeType.TEXTURE_COORD);
        textureCoord.enableVertexAttribArray();
        textureCoord.vertexAttribPointer(2, GLES20.GL_FLOAT);
        textureBuffer.unbind();
        Util.checkError("setting texture");
        material.getTexture().bind();
        material.getTexture().active(0);
        final Uniform sampler = program.getUniform(ProgramUniformType.SAMPLER);
        sampler.setValue(0);

        Util.checkError("setting matrices");
        final Uniform uMVPMatrix = program.getUniform(ProgramUniformType.MVP_MATRIX);
        uMVPMatrix.setMatrix(twoDeeMvp);
        Util.checkError("drawing");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, backgroundMesh.numPolygons() * 3);
        GLES20.glDisable(GLES20.GL_BLEND);
        material.getTexture().unbind();
        // Clearing depth after the background means the background can never hide the 3D model
        // drawn after it.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * The callback is cleared after it runs, so each one set runs only once.
     */
    @Override
    public void onPostDrawFrame() {
        if (executeAfterRenderRunnable != null) {
            executeAfterRenderRunnable.run();
            executeAfterRenderRunnable = null;
        }
    }

    /**
     * Stores the new size for setViewport and updateCamera. A new frame buffer grabber is made
     * only if none exists or the old one is smaller on either axis; a larger one is reused.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;

        setViewport(false);

        FrameBufferGrabber exGrabber = activity.getFrameBufferGrabber();
        // Example: an existing 1080×1920 grabber with a 1920×1080 surface is replaced, because
        // 1080 < 1920 on the width.
        if (exGrabber == null || exGrabber.getWidth() < width || exGrabber.getHeight() < height) {
            if(exGrabber != null) {
                exGrabber.recycle();
            }
            final FrameBufferGrabber frameBufferGrabber = new FrameBufferGrabber(width, height);
            activity.setFrameBufferGrabber(frameBufferGrabber);
        }

        loadBg();
        // Maps pixel coordinates from (0,0) to (width,height), matching the background quad built
        // by loadBg just above.
        twoDeeMvp.setToOrthographic(0, mRenderer.getWidth(), mRenderer.getHeight(), 0, 0, 10);
        // The camera starts with the full-surface aspect, matching setViewport(false).
        updateCamera(false);
    }

    /**
     * With selectors, the part selection width and the list height are cut off, and the origin
     * stays at GL's lower-left corner. Example: a 1080×1920 surface with a 200-pixel panel and a
     * 300-pixel list gives 880×1620.
     */
    public void setViewport(boolean includeSelectors) {
        final int partSelectionWidth = activity.getResources().getDimensionPixelSize(R.dimen.part_selection_width);
        viewportWidth = width - (includeSelectors ? partSelectionWidth : 0);
        viewportHeight = height - (includeSelectors ? listHeightPx : 0);

        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
    }

    /**
     * Uses the same reduced size as setViewport(true) when zoomed, so the projection's aspect
     * matches the viewport. Example: unzoomed 1080×1920 gives 0.5625. The field of view is 45°,
     * with near and far planes at 1 and 20.
     */
    public void updateCamera(boolean isZoomedIn) {
        final int partSelectionWidth = activity.getResources().getDimensionPixelSize(R.dimen.part_selection_width);
        mRenderer.getCamera().setPerspective(45f, (float) (width - (isZoomedIn ? partSelectionWidth : 0)) / (height - (isZoomedIn ? listHeightPx : 0)), 1.f, 20.f);
    }

    /**
     * Called for every mesh drawn. It scans parts to find the mesh's PartType, which includes
     * the parts' meshes only. It then sets the per-layer visibility uniforms.
     */
    @Override
    public void onPreDraw(GLMesh mesh) {
        // Meshes that are not in parts, such as unmatched OBJ objects, find no entry and leave the
        // uniforms unchanged.
        for (Map.Entry<PartType, GLMesh> entry : parts.entrySet()) {
            if (entry.getValue().equals(mesh)) {

                final PartType part = entry.getKey();
                mSkinProgram.useProgram();

                // Layer 0 is the primary layer, layer 1 the second layer
                boolean isVisible = mVisibilityManager.isPartVisible(0, part);
                mPrimaryEnabled.setValue(isVisible);

                isVisible = mVisibilityManager.isPartVisible(1, part);
                mSecondEnabled.setValue(isVisible);

                // Visibility is already set when a part has no config entry; only the offset step
                // is skipped.
                final SkinPart skinPart = mConfig.forPartType(part);
                if(skinPart == null) {
                    continue;
                }

                // When the part has no second layer, uSecondOffset keeps the value last written to
                // the program.
                if(skinPart.hasSecondLayer()) {
                    final float offsetX = skinPart.getSecondLayerXOffset();
                    final float offsetY = skinPart.getSecondLayerYOffset();

                    secondOffset.setValue(offsetX, offsetY);
                }

            }
        }
    }

    /**
     * Takes effect in the next onPreDrawFrame; it does not request a frame itself.
     */
    public void setIsGridOn(boolean isGridOn) {
        this.mIsGridOn = isGridOn;
    }

    public void setEditorTouchManager(EditorTouchManager editorTouchManager) {
        mGlSurfaceView.setOnTouchListener(editorTouchManager);
    }

    public void setVisibilityManager(final PartVisibilityManager mVisibilityManager) {
        this.mVisibilityManager = mVisibilityManager;
    }

    public PartVisibilityManager getmVisibilityManager() {
        return mVisibilityManager;
    }

    public Runnable getExecuteAfterRenderRunnable() {
        return executeAfterRenderRunnable;
    }

    public void setExecuteAfterRenderRunnable(Runnable executeAfterRenderRunnable) {
        this.executeAfterRenderRunnable = executeAfterRenderRunnable;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }
}
