/*
 * Renders a base character model wearing a composited skin, beside a horizontal row of copies of
 * the same model wearing armor textures that an ArmorSource supplies, and lets the user scroll
 * that row and rotate the models. render builds the base skin when there is none, eases
 * displayPosition toward scrollPosition, then renderScene draws the background, the base model and
 * each slot. renderScene also calls updateSlots, which shifts a fixed window of ArmorSlot objects
 * and requests textures for indices entering it. On each press, an offscreen pick pass chooses
 * between rotating and scrolling. setArmorSource must be called before the first frame, and
 * setLayerFilter before any armor arrives.
 */
package fi.jalriria.wardrobe;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.UBJsonReader;

import fi.jalriria.Holder;
import fi.jalriria.shader.EdgeFinder;
import fi.jalriria.shader.GridShaderProvider;
import fi.jalriria.skin3.ArmorCategory;
import fi.jalriria.skin3.BodyPart;

public class WardrobeScreen extends ApplicationAdapter {

	/**
	 * Supplies armor textures by index. requestArmor starts a load that reports through the
	 * callback and returns a handle that ArmorSlot.clear cancels, and getCount bounds the index
	 * range that wrapIndex folds indices into.
	 */
	public interface ArmorSource {
		public Cancellable requestArmor(int index, Holder slot, LoadCallback callback);
		
		public int getCount();
	}
	
	public interface TextureSource {
		public Texture getBackgroundTexture();
		public Texture createBaseModelSkin();
	}
	
	public interface Cancellable {
		public abstract void cancel();
	}
	
	/**
	 * Receives a load's outcome: setData hands over the texture, setFinished decides whether the
	 * slot is drawn opaque or pulsing, and cancelled drops the slot's pending handle so the slot
	 * can be requested again.
	 */
	public interface LoadCallback {
		public void setData(Texture texture);
		public void setFinished(boolean finished);
		public void cancelled();
	}
	
	public interface WardrobeListener {
		public void onInitialization();
		public void onIndexChanged(int index);
	}
	
	/**
	 * One position in the scrolling window, owning its armor texture and its in-flight request;
	 * instances are moved between the slots and spareSlots arrays rather than recreated.
	 */
	public class ArmorSlot implements Holder {

		private Texture model;
		private Cancellable pendingLoad;
		private boolean loaded;
		
		public void setModel(Texture model) {
			this.model = model;
		}
		
		/**
		 * Cancels any pending request, frees the texture and the pixmap it was built from, and
		 * marks the slot unloaded so a load for another index can start; userData is left as it
		 * is.
		 */
		public void clear() {
			if (pendingLoad != null) {
				pendingLoad.cancel();
				pendingLoad = null;
			}
			if (model != null) {
				// The model's texture does not own the pixmap it was built from.
				model.getTextureData().consumePixmap().dispose();
				model.dispose();
				model = null;
			}
			loaded = false;
		}
		
		public Texture getModel() {
			return model;
		}
		
		/**
		 * @param pendingLoad the pendingLoad to set
		 */
		public void setPendingLoad(Cancellable pendingLoad) {
			this.pendingLoad = pendingLoad;
		}

		/**
		 * @param loaded the loaded to set
		 */
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		
		/** Arbitrary user data */
		public Object userData;
		
		@Override
		public Object get() {
			return userData;
		}
		
		@Override
		public void set(Object userData) {
			this.userData = userData;
		}
	}
	
	/**
	 * Seconds accumulated by renderScene, used only to time the alpha pulse of slots that are
	 * still loading.
	 */
	float t = 0;
	
	/**
	 * The model's "skin" material; renderScene replaces its blending attribute before each draw to
	 * set that draw's opacity.
	 */
	private Material batch;
	
	private Texture backgroundTexture;
	private ModelInstance modelManager;
	private ModelBatch renderer;
	
	private PerspectiveCamera camera;
	private Texture sourceTexture;
	private FrameBuffer pickBuffer;
	/**
	 * Centre of the model's bounding box. applyRotation flips its sign several times and needs an
	 * even number of flips to leave it unchanged.
	 */
	private Vector3 pivot;
	/**
	 * Scratch vectors reused by every draw call, one for the model position and one for the slot
	 * row offset.
	 */
	private final Vector3 slotTransform = new Vector3(), slotOffset = new Vector3();
	
	private ArmorSource armorSource;
	/**
	 * Unwrapped armor index shown by slots[0]; the starting value Integer.MAX_VALUE makes the
	 * first updateSlots see a nonzero offset.
	 */
	private int firstIndex = Integer.MAX_VALUE;
	/**
	 * Target row position in slot units; touchUp snaps it to a whole number, and its integer part
	 * is the selected index.
	 */
	private float scrollPosition;
	/**
	 * Row position actually drawn; it follows scrollPosition directly while dragging and eases
	 * toward it otherwise.
	 */
	private float displayPosition;
	/**
	 * slots is the live window; spareSlots is a scratch array of the same length, filled during a
	 * shift and then swapped with it.
	 */
	private ArmorSlot[] slots, spareSlots;
	
	private boolean needsReload;
	
	private GridShaderProvider renderScope;
	private AnimationController slotUpdater;
	/**
	 * Descriptor of the material's diffuse texture; setting its texture before a draw chooses
	 * which skin the shared model shows.
	 */
	private TextureDescriptor<Texture> textureUniform;
	private SpriteBatch backgroundBuffer;
	private BoundingBox bounds;
	private Environment modelBatch;
	private Model assetManager;
	/**
	 * On-screen size of the model's bounding box after projection; it sizes the slot window and
	 * converts drag distance into slots.
	 */
	private Vector3 slotSize;
	private TextureSource textureSource;
	private ArmorCategory layerFilter;
	private boolean sourceChanged;
	private boolean pendingInit = true;
	private WardrobeListener listener;
	private DragMode dragMode;
	private int dragStartX;
	private int dragStartY;
	private float yawDegrees;
	private float pitchDegrees;
	
	
	public WardrobeScreen(TextureSource textureSrc) {
		super();
		this.textureSource = textureSrc;
	}

	/**
	 * Draws only the base model, at the origin with the current rotation, with the grid flag on
	 * for this pass only. pickRotation calls it while the pick buffer is bound, so the background
	 * and the slots never reach the picked pixel.
	 */
	private void renderPreview() {
		// clear color and depth buffers
		Gdx.gl.glClear(16640);
		
		renderScope.setShowGrid(true);
		if (sourceTexture != null) {
			try {
				renderer.begin(camera);
				textureUniform.texture = sourceTexture;
				Vector3 transform = slotTransform;
				transform.setZero();
				applyRotation(transform);
				renderer.render(modelManager, modelBatch);
			} finally {
				renderer.end();
			}
			
		}
		renderScope.setShowGrid(false);
	}
	
	private void renderScene() {
		t += Gdx.graphics.getDeltaTime();
		
		// clear color and depth buffers
		Gdx.gl.glClear(16640);
		
		updateBackground();
		
		if (sourceTexture != null && modelManager != null) {
			try {
				// src alpha, one minus src alpha
				batch.set(new BlendingAttribute(770, 771, 1f));
				renderer.begin(camera);
				textureUniform.texture = sourceTexture;
				Vector3 transform = slotTransform;
				transform.setZero();
				applyRotation(transform);
				renderer.render(modelManager, modelBatch);
			} finally {
				try {
					renderer.end();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		// needsReload is only ever set to true, at the end of updateSlots, so once updateSlots has
		// run it runs every frame. armorSource must already be set here because getCount is called
		// on it.
		if (needsReload || armorSource.getCount() > 0)
			updateSlots();
		
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null || slots[i].getModel() == null || modelManager == null) 
				continue;
			// Unloaded slots pulse with 1 - |t mod 1 - 0.5|, which repeats every second between
			// 0.5 and 1: t = 0 gives 0.5, and t = 0.5 gives 1.
			try {
				// slots still loading pulse their alpha
				float alpha =  slots[i].loaded ? 1f :
					1f - Math.abs(t%1f + -0.5f);
				batch.set(new BlendingAttribute(770, 771, alpha));
				renderer.begin(camera);
				textureUniform.texture = slots[i].getModel();
				Vector3 transform = slotTransform;
				// With w as the model width, the x position works out to 1.2w times (i +
				// firstIndex - displayPosition). The slot whose index equals displayPosition
				// therefore lands at x = 0, on the base model: firstIndex 3, displayPosition 5 and
				// i = 2 give 0.
				transform.set(bounds.getWidth(), 0f, 0f);
				transform.scl(1.2f);
				Vector3 slotPosition = slotOffset;
				slotPosition.set(transform);
				slotPosition.scl(-displayPosition + firstIndex - 1f);
				
				transform.scl(i+1);
				transform.add(slotPosition);
				transform.add(0f, 0f, 0f);
				applyRotation(transform);
				renderer.render(modelManager, modelBatch);
			} finally {
				renderer.end();
			}
		}
	}
	
	/**
	 * Rebuilds the screen-dependent state (viewport, background projection, pick buffer and
	 * camera), then frames the model and measures slotSize. It reads modelManager, bounds, pivot
	 * and camera, so create must build them before the first call.
	 */
	private void resizeBuffers() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		Gdx.gl.glViewport(0, 0, width, height);
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
		// depth function: always
		Gdx.gl.glDepthFunc(519);
		
		if (backgroundBuffer != null)
			backgroundBuffer.getProjectionMatrix().setToOrtho2D(0f, 0f, width, height);
		if (pickBuffer != null) {
			pickBuffer.dispose();
			pickBuffer = null;
		}
		// Tries the formats in this order and keeps the first framebuffer, with depth, that can be
		// created; if none can be created, the method throws.
		for (Pixmap.Format c : new Pixmap.Format[]{Pixmap.Format.RGBA8888, Pixmap.Format.RGBA4444, Pixmap.Format.RGB565}) {
			try {
				pickBuffer = new FrameBuffer(c, width, height, true);
				break;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (pickBuffer == null)
			throw new RuntimeException("Unable to create framebuffer, therefore color picking is not possible, fml.");
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.fieldOfView = 67;
		camera.near = 1;
		camera.far = 1000f;
		
		modelManager.model.calculateBoundingBox(bounds);
		
		float modelReach = Math.max(bounds.getHeight(), bounds.getDepth());
		modelReach = Math.max(modelReach, bounds.getWidth());
		// The camera sits on the z axis at 1.2 times the model's largest extent, so a model 2
		// units tall, with smaller width and depth, puts it at z = 2.4.
		float zoom = modelReach*1.2f;
		bounds.getCenter(pivot);
		camera.position.set(0f, 0f, zoom);
		camera.lookAt(0f, 0f, 0f);
		camera.update();
		
		// Projecting both corners of the box gives their screen positions; their difference is the
		// model's size on screen.
		Vector3 max = bounds.max.cpy();
		camera.project(max);
		Vector3 min = bounds.min.cpy();
		camera.project(min);
		Vector3 size = max.cpy();
		size.sub(min);
		this.slotSize = size;
	}
	
	@Override
	public void create() {
		backgroundBuffer = new SpriteBatch();
		
		backgroundTexture = textureSource.getBackgroundTexture();
		
		camera = new PerspectiveCamera();
		
		pivot = new Vector3();
		bounds = new BoundingBox();
		
		renderScope = new GridShaderProvider();
		renderer = new ModelBatch(renderScope);

		modelBatch = new Environment();
		modelBatch.set(new ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f));
		
		// Every texture the model file names is replaced by a 1x1 placeholder; the real skin is
		// set through textureUniform at draw time.
		assetManager = new G3dModelLoader(new UBJsonReader())
		.loadModel(Gdx.files.internal("skin.g3db"), new TextureProvider() {
			@Override
			public Texture load(String fileName) {
				return new Texture(1, 1, Pixmap.Format.RGBA8888);
			}
		});
		modelManager = new ModelInstance(assetManager);
		
		resizeBuffers();
		
		batch = modelManager.getMaterial("skin");
		batch.set(new BlendingAttribute(770, 771));
		TextureAttribute textureAttribute = batch.get(TextureAttribute.class, TextureAttribute.Diffuse);
		// Keeping the attribute's descriptor lets later code swap the texture without touching the
		// material.
		textureUniform = textureAttribute.textureDescription;
		batch.set(textureAttribute);
		batch.set(new ColorAttribute(ColorAttribute.Diffuse, Color.WHITE));
		
		textureUniform.minFilter = textureUniform.magFilter = Texture.TextureFilter.Nearest;
		// Twice as many slots as fit across the screen, using float division: a 1080-pixel screen
		// and a 300-pixel slot give ceil(3.6) * 2 = 8.
		slots = new ArmorSlot[(int)Math.ceil(Gdx.graphics.getWidth() / slotSize.x) * 2];
		spareSlots = new ArmorSlot[slots.length];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new ArmorSlot();
		}
		
		slotUpdater = new AnimationController(modelManager);
		slotUpdater.allowSameAnimation = true;
		
		Gdx.input.setInputProcessor(new InputMultiplexer(new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override public boolean zoom(float x, float y) {
				return false;
			}
			
			@Override public boolean pan(float x, float y, float z, float vAngle) {
				return false;
			}
		}),
		new InputProcessor() {
			long pressTime;
			
			@Override
			public boolean touchDown(int x, int y, int pointer, int butt) {
				long now = System.currentTimeMillis();
				// touching empty space scrolls, touching the model rotates it
				if (pickRotation(x, y) == null) {
					dragMode = DragMode.DRAG;
				} else {
					dragMode = DragMode.ROTATE;
				}
				// The press time feeds the tap test in touchUp, and the press position is the
				// start of the first delta in touchDragged.
				pressTime = now;
				dragStartX = x;
				dragStartY = y;
				return true;
			}
			
			@Override
			public boolean touchUp(int x, int y, int pointer, int butt) {
				// a short tap near the screen edge steps one slot
				if (System.currentTimeMillis() - pressTime < 250L) {
					EdgeFinder.Edge edge = EdgeFinder.nearestEdge(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
							x, y);
					switch (edge) {
						case LEFT:
							scrollPosition--;
							break;
						case RIGHT:
							scrollPosition++;
							break;
						default:
							break;
					}
				}
				// snap to the nearest whole slot
				float fraction = scrollPosition % 1f;
				// Java's % keeps the sign of the dividend. 2.7 gives fraction 0.7 and candidates
				// 1, 2 and 3, of which 3 is closest; -1.3 gives fraction -0.3 and candidates -2,
				// -1 and 0, of which -1 is closest.
				float nearest = scrollPosition - fraction;
				float previous = scrollPosition - 1f - fraction;
				float next = scrollPosition + 1f - fraction;
				if (Math.abs(previous - scrollPosition) < Math.abs(nearest - scrollPosition))
					nearest = previous;
				scrollPosition = Math.abs(next - scrollPosition) < Math.abs(nearest - scrollPosition) ? next : nearest;
				dragMode = DragMode.NONE;
				return false;
			}
			
			@Override
			public boolean touchDragged(final int screenX, int screenY, int pointer) {
				// Deltas are fractions of the screen moved since the previous event, positive when
				// the pointer moves left or up, because the start point is reset after each event.
				float dX = (float)(dragStartX - screenX) / Gdx.graphics.getWidth();
				float dY = (float)(dragStartY - screenY) / Gdx.graphics.getHeight();
				
				if (dragMode == DragMode.ROTATE)
					rotateModel(dX, dY);
				else {
					// Screen width measured in slots: with 4 slots per screen, dragging 270 pixels
					// left on a 1080-pixel screen adds 0.25 * 4 = 1 to the scroll position.
					float dragScrollWidth = Gdx.graphics.getWidth() / slotSize.x;
					scrollPosition += dragScrollWidth * dX;
					displayPosition = scrollPosition;
				}
				
				dragStartX = screenX;
				dragStartY = screenY;
				
				return false;
			}
			
			@Override public boolean mouseMoved(int x, int y) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

		}));
	}
	
	@Override
	public void render() {
		if (!hasModel())
			loadModel();

		slotUpdater.update(Gdx.graphics.getDeltaTime());
		// Outside a drag, the drawn position closes 5 * dt of the remaining gap each frame, about
		// a twelfth at 60 frames per second, and jumps to the target once the gap is within 0.1.
		if (dragMode != DragMode.DRAG) {
			if (Math.abs(scrollPosition - displayPosition) > 0.1f)
				displayPosition += (scrollPosition - displayPosition) * Gdx.graphics.getDeltaTime() * 5;
			else {
				displayPosition = scrollPosition;
			}
		}
		renderScene();
		// The listener is told once, after the first full frame; if no listener is set by then, it
		// is never told.
		if (pendingInit) {
			if (listener != null)
				listener.onInitialization();
			pendingInit = false;
		}
	}

	/**
	 * Draws the background as a square whose side is the longer screen side, from the bottom-left
	 * corner, so it covers the screen and the excess is cut off; the isDrawing checks keep begin
	 * and end paired.
	 */
	private void updateBackground() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
			
		if (width > height)
			height = width;
		else
			width = height;
		
		try {
			if (!backgroundBuffer.isDrawing()) {
				backgroundBuffer.begin();
				backgroundBuffer.draw(backgroundTexture, 0, 0, width, height);
			}
		} finally {
			if (backgroundBuffer.isDrawing())
				backgroundBuffer.end();
		}
	}

	private boolean hasModel() {
		return sourceTexture != null;
	}

	/**
	 * Takes the base skin's pixmap as compositePixmap, which this class keeps and disposes in
	 * dispose, and uploads a layered copy as sourceTexture, so the composite itself stays without
	 * layers for refreshComposite.
	 */
	private void loadModel() {
		sourceTexture = textureSource.createBaseModelSkin();
		
		TextureData skinData = sourceTexture.getTextureData();
		if (!skinData.isPrepared())
			skinData.prepare();
		
		compositePixmap = skinData.consumePixmap();
		
		Pixmap layerData = applyLayers(copyPixmap(compositePixmap)); 
		
		sourceTexture.dispose();
		sourceTexture = new Texture(layerData, Pixmap.Format.RGBA8888, false);
		layerData.dispose();
	}
	
	private Pixmap compositePixmap;
	
	public Pixmap getCompositePixmap() {
		return compositePixmap;
	}

	/**
	 * Keeps the window centred on scrollPosition: slots[0] shows index (int)scrollPosition -
	 * (length - 1) / 2, so 8 slots at position 5.4 cover indices 2 to 9. A changed source reloads
	 * every slot. A moved window shifts the slot objects and reloads only those that wrap to the
	 * other end. An unmoved window only requests slots that have neither a texture nor a pending
	 * load.
	 */
	public void updateSlots() {
		
		// Update slots
		int slotFirstIndex = (int)scrollPosition - (slots.length - 1) / 2;
		int currentOffset = firstIndex - slotFirstIndex;
		if (currentOffset != 0 || sourceChanged == true) {
			if (sourceChanged == true) {
				System.out.println("Source changed - loading..");
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] != null) {
						slots[i].clear();
						loadSlot(slots[i], slotFirstIndex + i);
					}
				}
				sourceChanged = false;
			} else {
				// shift the slots, reloading the ones that wrap around
				int offset = Math.abs(currentOffset);
				// With 8 slots moving 2 forward, slots[0] and slots[1] go to the last two places
				// and load the two new high indices, while slots[2..7] move down to 0..5; moving
				// backward mirrors this. Math.min makes a jump of the window length or more reload
				// every slot.
				if (currentOffset <= 0) {
					for (int i = 0; i < Math.min(offset, slots.length); i++) {
						spareSlots[slots.length-i-1] = slots[i];
						spareSlots[slots.length-i-1].clear();
						loadSlot(spareSlots[slots.length-i-1], slotFirstIndex + slots.length-i-1);
					}
					for (int i = 0; i < slots.length - offset; i++) {
						spareSlots[i] = slots[i + offset];
					}
				} else {
					for (int i = slots.length - 1; i >= offset; i--) {
						spareSlots[i] = slots[i-offset];
					}
					for (int i = 0; i < Math.min(offset, slots.length); i++) {
						spareSlots[i] = slots[slots.length-i-1];
						spareSlots[i].clear();
						loadSlot(spareSlots[i], slotFirstIndex + i);
					}
				}
				// The arrays are swapped rather than copied, and the old array becomes scratch
				// space for the next shift.
				ArmorSlot[] temp = slots;
				slots = spareSlots;
				spareSlots = temp;
				
				// Each ArmorSlot object must sit in exactly one position, because clearing a
				// shared one would cancel or free another position's armor; this loop prints any
				// repeat.
				for (int i = 0; i < slots.length; i++) {
					for (int j = 0; j < slots.length; j++) {
						if (i == j) continue;
						if (slots[i] == slots[j]) {
							System.out.println("RIP :D " + i + " = " + j);
						}
					}
				}
			}
			
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					System.out.println("loading armor at index " + i);
				}
			}
			firstIndex = slotFirstIndex;
		} else {
			// load slots that are neither loaded nor loading
			for (int i = 0; i < slots.length; i++) {
				if (slots[i].model == null && slots[i].pendingLoad == null)
					loadSlot(slots[i], slotFirstIndex + i);
			}
		}
		// Listeners hear the wrapped index of the scroll position only when the window has moved.
		if (currentOffset != 0 && listener != null)
			listener.onIndexChanged(wrapIndex((int)scrollPosition));
		needsReload = true;
	}

	/**
	 * Drops the base skin texture; the next render finds no model and rebuilds it through
	 * loadModel.
	 */
	public void disposeModel() {
		if (sourceTexture != null)
			sourceTexture.dispose();
		sourceTexture = null;
	}

	/**
	 * Flattens overlays into the base areas of the same pixmap, body part by body part. Callers
	 * pass a copy made by copyPixmap, whose blending None makes each drawPixel replace the pixel
	 * rather than blend with it.
	 */
	private Pixmap applyLayers(Pixmap target) {
		for (BodyPart bodyPart : BodyPart.values()) {
			for (int y = bodyPart.getTextureY(); y < bodyPart.getTextureY() + bodyPart.getHeight(); y++) {
				for (int x = bodyPart.getTextureX(); x < bodyPart.getTextureX() + bodyPart.getWidth(); x++) {
					// The overlay pixel sits at the part's overlay offset. One equal to
					// Color.CLEAR is skipped, so the base pixel stays. The target is changed in
					// place.
					int pixel = target.getPixel(bodyPart.getOffsetX() + x, bodyPart.getOffsetY() + y);
					if (pixel != Color.CLEAR.toIntBits())
						target.drawPixel(x,y,pixel);
				}
			}
		}
		return target;
	}

	public void setLayerFilter(ArmorCategory layers) {
		layerFilter = layers;
	}
	
	/**
	 * Marks the source as changed, so the next updateSlots cancels every slot and reloads it from
	 * the new source.
	 */
	public void setArmorSource(ArmorSource source) {
		armorSource = source;
		sourceChanged = true;
	}
	
	
	private Vector2 pickRotation(int x, int y) {
		// Renders the preview into the pick buffer and reads the pixel under the pointer;
		// white means nothing was hit.
		try {
			pickBuffer.begin();
			
			renderPreview();
			// Screen y grows downward while framebuffer rows grow upward, so y is flipped against
			// the back buffer height.
			Pixmap pix = ScreenUtils.getFrameBufferPixmap(x, Gdx.graphics.getBackBufferHeight() - y, 1, 1);
			Color color = new Color(pix.getPixel(0,0));
			pix.dispose();
			int r = (int)(color.r * 255);
			int g = (int)(color.g * 255);
			// Callers only test whether the result is null; red and green are the hit pixel's
			// components scaled to 0 to 255.
			return (r == 255 && g == 255) ? null : new Vector2(r, g);
		} finally {
			pickBuffer.end();
		}
	}
	
	public void setListener(WardrobeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The callback writes into the captured slot, and the returned handle becomes the slot's
	 * pendingLoad, which clear cancels.
	 */
	private void loadSlot(ArmorSlot slot, int index) {
		slot.setPendingLoad(requestArmor(wrapIndex(index), slot, new LoadCallback() {
			
			@Override
			public void setFinished(boolean finished) {
				slot.setLoaded(finished);
			}
			
			@Override
			public void cancelled() {
				slot.setPendingLoad(null);
			}
			
			@Override
			public void setData(Texture texture) {
				System.out.println("Armor loaded");
				slot.setModel(texture);
			}
		}));
	}
	
	/**
	 * Maps any index into 0 to count - 1, first lifting negatives by a multiple of count. With
	 * count 5, -1 gives off -5, whole 10 and then 4; -3 gives off -7, whole 10 and then 2. A count
	 * of 0 returns the index unchanged.
	 */
	private int wrapIndex(int index) {
		int count = armorSource.getCount();
		if (index < 0 && count > 0)  {
			int off = index - (count - 1);
			int to = Math.abs(off);
			int whole = (to + (count - (to % count))); 
			index = off + whole - 1;
		}
		return count > 0 ? (index % count) : index;
	}

	/**
	 * Sets only the target position; outside a drag, render then eases the drawn position toward
	 * it.
	 */
	public void setScroll(float position) {
		scrollPosition = position;
	}
	
	@Override
	public void resize(int width, int height) {
		resizeBuffers();
	}

	/**
	 * Wraps the caller's callback so a loaded texture is masked before it reaches the slot: the
	 * original is copied to RGBA8888 and disposed, and the slot receives a new texture built from
	 * the copy.
	 */
	public Cancellable requestArmor(int index, ArmorSlot slot, LoadCallback callback) {
		return armorSource.requestArmor(index, slot, new LoadCallback() {
			
			@Override
			public void setFinished(boolean finished) {
				callback.setFinished(finished);
			}

			@Override
			public void cancelled() {
				callback.cancelled();
			}

			@Override
			public void setData(Texture texture) {
				TextureData loadedTexture = texture.getTextureData();
				if (!loadedTexture.isPrepared())
					loadedTexture.prepare();
				Pixmap source = loadedTexture.consumePixmap();
				Pixmap data = copyPixmap(source);
				// The consumed pixmap is freed here only when the texture data reports that the
				// consumer owns it.
				if (loadedTexture.disposePixmap())
					source.dispose();

				// Apply layer mask here
				for (BodyPart slot : BodyPart.values()) {
					// Each body part's base area is cleared, then refilled from the part's overlay
					// area only for parts in layerFilter, so the armor shows just the chosen
					// layers.
					data.setColor(Color.CLEAR);
					data.fillRectangle(slot.getTextureX(), slot.getTextureY(), slot.getWidth(), slot.getHeight());
					if (layerFilter.getParts().contains(slot))
						data.drawPixmap(data, slot.getTextureX(), slot.getTextureY(), slot.getTextureX()+slot.getOffsetX(), slot.getTextureY()+slot.getOffsetY(), slot.getWidth(), slot.getHeight());
				}
				texture.dispose();
				callback.setData(new Texture(data, Pixmap.Format.RGBA8888, false));
			}
		});
	}

	private void rotateModel(float dx, float dy) {
		System.out.println("rotateModel: " + dx + " " + dy);
		// A drag across the full screen width turns the model 360 degrees, and across the full
		// height 180 degrees; pitch is then held within -90 to 90.
		yawDegrees-= dx * 360f;
		pitchDegrees-= dy * 180f;
		pitchDegrees = Math.max(-90, pitchDegrees);
		pitchDegrees = Math.min(90, pitchDegrees);
	}

	/**
	 * Merges the selected armor into the base skin. It reads the slot at scrollPosition -
	 * firstIndex, copies the overlay areas of the filter's body parts from that slot's texture
	 * into compositePixmap, then uploads a layered copy into sourceTexture. With firstIndex 2 and
	 * scrollPosition 5 it reads slots[3], which must already hold a texture.
	 */
	public void refreshComposite() {
		TextureData sourceData = slots[(int)(scrollPosition - (float)firstIndex)].getModel().getTextureData();
		if (!sourceData.isPrepared())
			sourceData.prepare();
		
		Pixmap source = sourceData.consumePixmap();
		for (BodyPart slot : layerFilter.getParts()) {
			int x = slot.getTextureX() + slot.getOffsetX();
			int y = slot.getTextureY() + slot.getOffsetY();
			compositePixmap.drawPixmap(source, x, y, x, y, slot.getWidth(), slot.getHeight());
		}

		Pixmap target = copyPixmap(compositePixmap); 

		target = applyLayers(target);
		sourceTexture.draw(target, 0, 0);

		target.dispose();
	}
	
	/**
	 * Copies into a new RGBA8888 pixmap with blending off, so every pixel, alpha included, is
	 * taken as it is; the caller owns the copy and must dispose it.
	 */
	private Pixmap copyPixmap(Pixmap source) {
		Pixmap target = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
		target.setBlending(Pixmap.Blending.None);
		target.drawPixmap(source, 0, 0);
		return target;
	}
	
	// rotates the model about the pivot point
	private void applyRotation(Vector3 position) {
		// The pivot flips cancel in pairs, so transform ends as translate(position) * pitch * yaw
		// * translate(-pivot): the model's centre moves to the origin, turns about y and then x,
		// and is placed at position. The last flip restores pivot for the next call.
		Matrix4 transform = modelManager.transform;
		transform.idt();

		transform.translate(position);

		Vector3 p = pivot;
		p.scl(-1f);
		transform.translate(p);
		
		Matrix4 rot = new Matrix4();
		
		p = pivot;
		p.scl(-1f);
		rot.translate(p);
		rot.rotate(new Quaternion(new Vector3(1f, 0f, 0f), pitchDegrees));

		p = pivot;
		p.scl(-1f);
		rot.translate(p);
		
		p = pivot;
		p.scl(-1f);
		rot.translate(p);
		rot.rotate(new Quaternion(new Vector3(0f, 1f, 0f), yawDegrees));

		p = pivot;
		p.scl(-1f);
		rot.translate(p);
		
		transform.mul(rot);

		pivot.scl(-1f);
	}

	@Override
	public void dispose() {
		// Only slots that hold a texture are cleared. sourceTexture and compositePixmap must
		// exist, so loadModel must have run at least once.
		renderer.dispose();
		assetManager.dispose();
		if (slots != null) {
			for (ArmorSlot slot : slots) {
				if (slot == null || slot.model == null)
					continue;
				slot.clear();
			}
		}
		
		backgroundBuffer.dispose();
		backgroundTexture.dispose();
		sourceTexture.dispose();
		pickBuffer.dispose();
		compositePixmap.dispose();
	}

	/**
	 * touchDown sets DRAG or ROTATE from the pick result, and touchUp resets it to NONE; render
	 * eases the scroll only when the mode is not DRAG.
	 */
	enum DragMode {
		NONE,
		DRAG,
		ROTATE;
	}
}
