package fi.jalriria.wardrobe;

import b.b.a.b_2;
import b.b.a.r.o;
import b.b.a.r.r.c_2;
import b.b.a.r.r.d_2;
import b.b.a.r.r.e_2;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.c0;

import fi.jalriria.Holder;
import fi.jalriria.shader.EdgeFinder;
import fi.jalriria.shader.GridShaderProvider;
import fi.jalriria.skin.ArmorCategory;
import fi.jalriria.skin.BodyPart;

/**
 * Shows the base skin model above a scrollable row of armor previews. Dragging on the model
 * rotates it, dragging elsewhere scrolls, and a short tap at the left or right edge steps one
 * slot.
 */
public class WardrobeScreen extends b_2 {

	public interface ArmorSource {
		public Cancellable requestArmor(int index, Holder slot, LoadCallback callback);
		
		public int getCount();
	}
	
	public interface TextureSource {
		public b.b.a.r.l getBackgroundTexture();
		public b.b.a.r.l createBaseModelSkin();
	}
	
	public interface Cancellable {
		public abstract void cancel();
	}
	
	public interface LoadCallback {
		public void setData(b.b.a.r.l texture);
		public void setFinished(boolean finished);
		public void cancelled();
	}
	
	public interface WardrobeListener {
		public void onInitialization();
		public void onIndexChanged(int index);
	}
	
	/**
	 * One position in the scrolling row: its armor texture, the request filling it, and whether
	 * loading has finished.
	 */
	public class ArmorSlot implements Holder {

		private b.b.a.r.l model;
		private Cancellable pendingLoad;
		private boolean loaded;
		
		public void setModel(b.b.a.r.l model) {
			this.model = model;
		}
		
		/**
		 * Cancels a pending load before the model is released. It also resets loaded, so a model
		 * set later pulses until finished.
		 */
		public void clear() {
			if (pendingLoad != null) {
				pendingLoad.cancel();
				pendingLoad = null;
			}
			if (model != null) {
				model.a();
				model = null;
			}
			loaded = false;
		}
		
		public b.b.a.r.l getModel() {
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
		public Object getUserData() {
			return userData;
		}
		
		@Override
		public void setUserData(Object userData) {
			this.userData = userData;
		}
	}
	
	float t = 0;
	
	private d_2 batch;
	
	private b.b.a.r.l backgroundTexture;
	private b.b.a.r.r.g_2 modelManager;
	private b.b.a.r.r.f_2 renderer;
	
	private b.b.a.r.i camera;
	private b.b.a.r.l sourceTexture;
	private com.badlogic.gdx.graphics.glutils.c_2 pickBuffer;
	private com.badlogic.gdx.math.h pivot;
	
	private ArmorSource armorSource;
	private int firstIndex = Integer.MAX_VALUE;
	private float scrollPosition;
	private float displayPosition;
	private ArmorSlot[] slots, spareSlots;
	
	private boolean needsReload;
	
	private GridShaderProvider renderScope;
	private b.b.a.r.r.p.a_2 slotUpdater;
	private b.b.a.r.r.p.k<b.b.a.r.l> textureUniform;
	private com.badlogic.gdx.graphics.g2d.b_2 backgroundBuffer;
	private com.badlogic.gdx.math.k.a_2 bounds;
	private c_2 modelBatch;
	private e_2 assetManager;
	private com.badlogic.gdx.math.h slotSize;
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

	private void renderPreview() {
		// clear color and depth buffers
		b.b.a.g_2.e.l(16640);
		
		renderScope.setShowGrid(true);
		if (sourceTexture != null) {
			try {
				renderer.a(camera);
				textureUniform.a = sourceTexture;
				com.badlogic.gdx.math.h transform = com.badlogic.gdx.math.h.d;
				transform.f();
				applyRotation(transform);
				renderer.a(modelManager, modelBatch);
			} finally {
				renderer.j();
			}
			
		}
		renderScope.setShowGrid(false);
	}
	
	private void renderScene() {
		t += b.b.a.g_2.b.c();
		
		// clear color and depth buffers
		b.b.a.g_2.e.l(16640);
		
		updateBackground();
		
		if (sourceTexture != null && modelManager != null) {
			try {
				// src alpha, one minus src alpha
				batch.a(new b.b.a.r.r.k.a_2(770, 771, 1f));
				renderer.a(camera);
				textureUniform.a = sourceTexture;
				com.badlogic.gdx.math.h transform = com.badlogic.gdx.math.h.d;
				transform.f();
				applyRotation(transform);
				renderer.a(modelManager, modelBatch);
			} finally {
				try {
					renderer.j();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		if (needsReload || armorSource.getCount() > 0)
			updateSlots();
		
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null || slots[i].getModel() == null || modelManager == null) 
				continue;
			try {
				// slots still loading pulse their alpha
				float alpha =  slots[i].loaded ? 1f :
					1f - Math.abs(t%1f + -0.5f);
				// The alpha above runs from 0.5 to 1 once per unit of t; at t 2.25 it is 0.75.
				batch.a(new b.b.a.r.r.k.a_2(770, 771, alpha));
				renderer.a(camera);
				textureUniform.a = slots[i].getModel();
				com.badlogic.gdx.math.h transform = com.badlogic.gdx.math.h.d;
				transform.c(bounds.d(), 0f, 0f);
				transform.a(1.2f);
				com.badlogic.gdx.math.h slotPosition = com.badlogic.gdx.math.h.e;
				slotPosition.f(com.badlogic.gdx.math.h.d);
				slotPosition.a(-displayPosition + firstIndex - 1f);
				
				com.badlogic.gdx.math.h.d.a(i+1);
				com.badlogic.gdx.math.h.d.a(com.badlogic.gdx.math.h.e);
				com.badlogic.gdx.math.h.d.a(0f, 0f, 0f);
				applyRotation(com.badlogic.gdx.math.h.d);
				renderer.a(modelManager, modelBatch);
			} finally {
				renderer.j();
			}
		}
	}
	
	private void resizeBuffers() {
		int width = b.b.a.g_2.b.getWidth();
		int height = b.b.a.g_2.b.getHeight();
		b.b.a.g_2.e.f(0, 0, width, height);
		b.b.a.g_2.e.a(1f, 1f, 1f, 1f);
		// depth function: always
		b.b.a.g_2.e.p(519);
		
		if (backgroundBuffer != null)
			backgroundBuffer.e().a(0f, 0f, width, height);
		if (pickBuffer != null) {
			pickBuffer.a();
			pickBuffer = null;
		}
		// Formats are tried from richest to cheapest and the first one accepted is kept. If all
		// three fail, color picking cannot work, so this throws.
		for (b.b.a.r.j.c_2 c : new b.b.a.r.j.c_2[]{b.b.a.r.j.c_2.RGBA8888, b.b.a.r.j.c_2.RGBA4444, b.b.a.r.j.c_2.RGB565}) {
			try {
				pickBuffer = new com.badlogic.gdx.graphics.glutils.c_2(c, width, height, true);
				break;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (pickBuffer == null)
			throw new RuntimeException("Unable to create framebuffer, therefore color picking is not possible, fml.");
		camera.j = width;
		camera.k = height;
		camera.n = 67;
		camera.h = 1;
		camera.i = 1000f;
		
		modelManager.d.a(bounds);
		
		float modelReach = Math.max(bounds.b(), bounds.c());
		modelReach = Math.max(modelReach, bounds.d());
		float zoom = modelReach*1.2f;
		bounds.b(pivot);
		camera.a.c(0f, 0f, zoom);
		camera.a(0f, 0f, 0f);
		camera.b();
		
		com.badlogic.gdx.math.h max = bounds.b.a();
		camera.a(max);
		com.badlogic.gdx.math.h min = bounds.a.a();
		camera.a(min);
		com.badlogic.gdx.math.h size = max.a();
		size.g(min);
		this.slotSize = size;
	}
	
	@Override
	public void w() {
		backgroundBuffer = new com.badlogic.gdx.graphics.g2d.b_2();
		
		backgroundTexture = textureSource.getBackgroundTexture();
		
		camera = new b.b.a.r.i();
		
		pivot = new com.badlogic.gdx.math.h();
		bounds = new com.badlogic.gdx.math.k.a_2();
		
		renderScope = new GridShaderProvider();
		renderer = new b.b.a.r.r.f_2(renderScope);

		modelBatch = new c_2();
		modelBatch.a(new b.b.a.r.r.k.b_2(b.b.a.r.r.k.b_2.j, 1f, 1f, 1f, 1f));
		
		assetManager = new b.b.a.r.r.m.a_2(new c0())
		.a(b.b.a.g_2.d.a("skin.g3db"), new b.b.a.r.r.p.l() {
			// Every texture the model file names becomes a 1x1 RGBA8888 texture. The real skin is
			// put into textureUniform before each draw.
			@Override
			public b.b.a.r.l a(String fileName) {
				return new b.b.a.r.l(1, 1, b.b.a.r.j.c_2.RGBA8888);
			}
		});
		modelManager = new b.b.a.r.r.g_2(assetManager);
		
		// resizeBuffers uses modelManager and sets slotSize, which sizes the slot array below. It
		// must stay between the two.
		resizeBuffers();
		
		batch = modelManager.b("skin");
		batch.a(new b.b.a.r.r.k.a_2(770, 771));
		b.b.a.r.r.k.j textureAttribute = batch.a(b.b.a.r.r.k.j.class, b.b.a.r.r.k.j.j);
		textureUniform = textureAttribute.d;
		batch.a(textureAttribute);
		batch.a(new b.b.a.r.r.k.b_2(b.b.a.r.r.k.b_2.e, b.b.a.r.b_2.e));
		
		textureUniform.b = textureUniform.c = b.b.a.r.l.a_2.Nearest;
		// Sized from the width at creation; a later resize rebuilds buffers but keeps this slot
		// count.
		slots = new ArmorSlot[(int)Math.ceil(b.b.a.g_2.b.getWidth() / slotSize.a) * 2];
		spareSlots = new ArmorSlot[slots.length];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new ArmorSlot();
		}
		
		slotUpdater = new b.b.a.r.r.p.a_2(modelManager);
		slotUpdater.o = true;
		
		b.b.a.g_2.c.a(new b.b.a.k(new b.b.a.s.a_2(new b.b.a.s.a_2.b_2() {
			@Override public boolean a(float x, float y) {
				return false;
			}
			
			@Override public boolean a(float x, float y, float z, float vAngle) {
				return false;
			}
		}),
		new b.b.a.l() {
			long pressTime;
			
			@Override
			public boolean a(int x, int y, int pointer, int butt) {
				long now = System.currentTimeMillis();
				// touching empty space scrolls, touching the model rotates it
				if (pickRotation(x, y) == null) {
					dragMode = DragMode.DRAG;
				} else {
					dragMode = DragMode.ROTATE;
				}
				pressTime = now;
				dragStartX = x;
				dragStartY = y;
				return true;
			}
			
			@Override
			public boolean b(int x, int y, int pointer, int butt) {
				// a short tap near the screen edge steps one slot
				if (System.currentTimeMillis() - pressTime < 250L) {
					// A press and release under 250 ms counts as a tap. A tap that is not nearest
					// the left or right edge only snaps.
					EdgeFinder.Edge edge = EdgeFinder.nearestEdge(b.b.a.g_2.b.getWidth(), b.b.a.g_2.b.getHeight(),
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
				// For 2.7 the fraction is 0.7 and 3 wins over 1 and 2. For -0.3 the remainder is
				// negative and 0 wins over -1 and 1.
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
			public boolean a(final int screenX, int screenY, int pointer) {
				float dX = (float)(dragStartX - screenX) / b.b.a.g_2.b.getWidth();
				float dY = (float)(dragStartY - screenY) / b.b.a.g_2.b.getHeight();
				
				if (dragMode == DragMode.ROTATE)
					rotateModel(dX, dY);
				else {
					// A drag across the whole screen width scrolls by width / slotSize.a slots,
					// and dragging left raises scrollPosition. displayPosition follows directly
					// because x() skips easing while dragging.
					float dragScrollWidth = b.b.a.g_2.b.getWidth() / slotSize.a;
					scrollPosition += dragScrollWidth * dX;
					displayPosition = scrollPosition;
				}
				
				dragStartX = screenX;
				dragStartY = screenY;
				
				return false;
			}
			
			@Override public boolean a(int x, int y) {
				return false;
			}

			@Override
			public boolean b(int keycode) {
				return false;
			}

			@Override
			public boolean c(int keycode) {
				return false;
			}

			@Override
			public boolean a(int keycode) {
				return false;
			}

			@Override
			public boolean a(char character) {
				return false;
			}

		}));
	}
	
	@Override
	public void x() {
		if (!hasModel())
			loadModel();

		slotUpdater.a(b.b.a.g_2.b.c());
		if (dragMode != DragMode.DRAG) {
			// Outside a drag the shown position closes 5 × frame delta of the gap each frame (8%
			// at a 0.016 delta). It snaps once within 0.1.
			if (Math.abs(scrollPosition - displayPosition) > 0.1f)
				displayPosition += (scrollPosition - displayPosition) * b.b.a.g_2.b.c() * 5;
			else {
				displayPosition = scrollPosition;
			}
		}
		renderScene();
		// The listener is told once, after the first rendered frame. If none is set by then, the
		// call is not repeated.
		if (pendingInit) {
			if (listener != null)
				listener.onInitialization();
			pendingInit = false;
		}
	}

	private void updateBackground() {
		int width = b.b.a.g_2.b.getWidth();
		int height = b.b.a.g_2.b.getHeight();
			
		if (width > height)
			height = width;
		else
			width = height;
		
		try {
			if (!backgroundBuffer.g()) {
				backgroundBuffer.b();
				backgroundBuffer.a(backgroundTexture, 0, 0, width, height);
			}
		} finally {
			if (backgroundBuffer.g())
				backgroundBuffer.c();
		}
	}

	private boolean hasModel() {
		return sourceTexture != null;
	}

	private void loadModel() {
		sourceTexture = textureSource.createBaseModelSkin();
		
		o skinData = sourceTexture.u();
		if (!skinData.c())
			skinData.b();
		
		compositePixmap = skinData.d();
		
		b.b.a.r.j layerData = applyLayers(copyPixmap(compositePixmap)); 
		
		// compositePixmap keeps the skin without layers applied, and only the shown texture gets
		// them. This lets refreshComposite re-apply them after armor is copied in.
		sourceTexture = new b.b.a.r.l(layerData, b.b.a.r.j.c_2.RGBA8888, false);
	}
	
	private b.b.a.r.j compositePixmap;
	
	public b.b.a.r.j getCompositePixmap() {
		return compositePixmap;
	}

	/**
	 * Slot i holds armor index slotFirstIndex + i, centred on scrollPosition. With 10 slots and
	 * scrollPosition 7 the start is 3, covering 3 to 12. The cast truncates toward zero, so -0.5
	 * gives the same start as 0.5.
	 */
	public void updateSlots() {
		
		// Update slots
		int slotFirstIndex = (int)scrollPosition - (slots.length - 1) / 2;
		// firstIndex starts at Integer.MAX_VALUE, so the first call sees a nonzero offset and
		// fills every slot.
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
				// Moving forward (offset <= 0) recycles the first slots to the end, and moving
				// back recycles the last slots to the front. Recycled slots are cleared and
				// reloaded for their new index, while the rest keep their armor.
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
				// The arrays are swapped, not reallocated. Every slot object must appear exactly
				// once in slots, which the loop below reports.
				ArmorSlot[] temp = slots;
				slots = spareSlots;
				spareSlots = temp;
				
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
				// A cancelled load resets pendingLoad through its callback, so that slot is
				// requested again here.
				if (slots[i].model == null && slots[i].pendingLoad == null)
					loadSlot(slots[i], slotFirstIndex + i);
			}
		}
		if (currentOffset != 0 && listener != null)
			listener.onIndexChanged(wrapIndex((int)scrollPosition));
		// Once set it stays true, so after the first call renderScene updates the slots every
		// frame, even with an empty source.
		needsReload = true;
	}

	public void disposeModel() {
		if (sourceTexture != null)
			sourceTexture.a();
		sourceTexture = null;
	}

	private b.b.a.r.j applyLayers(b.b.a.r.j target) {
		for (BodyPart bodyPart : BodyPart.values()) {
			for (int y = bodyPart.getY(); y < bodyPart.getY() + bodyPart.getHeight(); y++) {
				for (int x = bodyPart.getX(); x < bodyPart.getX() + bodyPart.getWidth(); x++) {
					// The overlay pixel sits at the part's overlay offset. One equal to
					// b.b.a.r.b_2.g is skipped, so the base pixel stays. The target is changed in
					// place.
					int pixel = target.a(bodyPart.getOverlayOffsetX() + x, bodyPart.getOverlayOffsetY() + y);
					if (pixel != b.b.a.r.b_2.g.c())
						target.a(x,y,pixel);
				}
			}
		}
		return target;
	}

	public void setLayerFilter(ArmorCategory layers) {
		layerFilter = layers;
	}
	
	public void setArmorSource(ArmorSource source) {
		armorSource = source;
		// Makes the next updateSlots clear and reload every slot.
		sourceChanged = true;
	}
	
	
	private com.badlogic.gdx.math.g_2 pickRotation(int x, int y) {
		// Renders the preview into the pick buffer and reads the pixel under the pointer;
		// white means nothing was hit.
		try {
			pickBuffer.m();
			
			renderPreview();
			// Touch y grows downward while pixel rows are read from the bottom, hence the flip.
			// Blue is not tested: any pixel with full red and green counts as empty.
			b.b.a.r.j pix = com.badlogic.gdx.utils.t.a(x, b.b.a.g_2.b.d() - y, 1, 1);
			b.b.a.r.b_2 color = new b.b.a.r.b_2(pix.a(0,0));
			pix.a();
			int r = (int)(color.a * 255);
			int g = (int)(color.b * 255);
			return (r == 255 && g == 255) ? null : new com.badlogic.gdx.math.g_2(r, g);
		} finally {
			pickBuffer.j();
		}
	}
	
	public void setListener(WardrobeListener listener) {
		this.listener = listener;
	}
	
	private void loadSlot(ArmorSlot slot, int index) {
		slot.setPendingLoad(requestArmor(wrapIndex(index), slot, new LoadCallback() {
			
			@Override
			public void setFinished(boolean finished) {
				// Until finished is true, renderScene fades this slot in and out.
				slot.setLoaded(finished);
			}
			
			@Override
			public void cancelled() {
				// Clearing pendingLoad lets updateSlots request this slot again.
				slot.setPendingLoad(null);
			}
			
			@Override
			public void setData(b.b.a.r.l texture) {
				System.out.println("Armor loaded");
				slot.setModel(texture);
			}
		}));
	}
	
	/**
	 * Lifts a negative index into range before the modulo: with count 5, index -3 gives off -7,
	 * whole 10 and index 2, the same as -3 mod 5. With count 0 a non-negative index is returned
	 * unchanged.
	 */
	private int wrapIndex(int index) {
		int count = armorSource.getCount();
		if (index < 0)  {
			int off = index - (count - 1);
			int to = Math.abs(off);
			int whole = (to + (count - (to % count))); 
			index = off + whole - 1;
		}
		return count > 0 ? (index % count) : index;
	}

	public void setScroll(float position) {
		scrollPosition = position;
	}
	
	@Override
	public void a(int width, int height) {
		resizeBuffers();
	}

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
			public void setData(b.b.a.r.l texture) {
				o loadedTexture = texture.u();
				if (!loadedTexture.c())
					loadedTexture.b();
				b.b.a.r.j source = loadedTexture.d();
				b.b.a.r.j data = copyPixmap(source);

				// Apply layer mask here
				for (BodyPart slot : BodyPart.values()) {
					data.a(b.b.a.r.b_2.g);
					data.a(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight());
					// layerFilter is read for every loaded armor, so setLayerFilter must be called
					// before the first load. Only parts in the filter get the extra copy below.
					if (layerFilter.getBodyParts().contains(slot))
						data.a(data, slot.getX(), slot.getY(), slot.getX()+slot.getOverlayOffsetX(), slot.getY()+slot.getOverlayOffsetY(), slot.getWidth(), slot.getHeight());
				}
				// The source's texture is finished with here. The callback gets a new texture
				// built from the copy.
				texture.a();
				callback.setData(new b.b.a.r.l(data, b.b.a.r.j.c_2.RGBA8888, false));
			}
		});
	}

	private void rotateModel(float dx, float dy) {
		System.out.println("rotateModel: " + dx + " " + dy);
		// A drag over the full width turns 360 degrees of yaw and the full height 180 degrees of
		// pitch. Pitch is then held within -90 to 90.
		yawDegrees-= dx * 360f;
		pitchDegrees-= dy * 180f;
		pitchDegrees = Math.max(-90, pitchDegrees);
		pitchDegrees = Math.min(90, pitchDegrees);
	}

	public void refreshComposite() {
		// Needs the slot at scrollPosition - firstIndex to hold a model; a slot that has not
		// received data has none.
		o sourceData = slots[(int)(scrollPosition - (float)firstIndex)].getModel().u();
		if (!sourceData.c())
			sourceData.b();
		
		b.b.a.r.j source = sourceData.d();
		for (BodyPart slot : layerFilter.getBodyParts()) {
			int x = slot.getX() + slot.getOverlayOffsetX();
			int y = slot.getY() + slot.getOverlayOffsetY();
			compositePixmap.a(source, x, y, x, y, slot.getWidth(), slot.getHeight());
		}

		b.b.a.r.j target = copyPixmap(compositePixmap); 

		target = applyLayers(target);
		sourceTexture.a(target, 0, 0);

		target.a();
	}
	
	private b.b.a.r.j copyPixmap(b.b.a.r.j source) {
		b.b.a.r.j target = new b.b.a.r.j(source.t(), source.r(), b.b.a.r.j.c_2.RGBA8888);
		target.a(b.b.a.r.j.a_2.None);
		target.a(source, 0, 0);
		return target;
	}
	
	// rotates the model about the pivot point
	private void applyRotation(com.badlogic.gdx.math.h position) {
		Matrix4 transform = modelManager.e;
		transform.c();

		transform.b(position);

		com.badlogic.gdx.math.h p = pivot;
		p.a(-1f);
		transform.b(p);
		
		Matrix4 rot = new Matrix4();
		
		p = pivot;
		p.a(-1f);
		rot.b(p);
		rot.a(new com.badlogic.gdx.math.e_2(new com.badlogic.gdx.math.h(1f, 0f, 0f), pitchDegrees));

		p = pivot;
		p.a(-1f);
		rot.b(p);
		
		p = pivot;
		p.a(-1f);
		rot.b(p);
		rot.a(new com.badlogic.gdx.math.e_2(new com.badlogic.gdx.math.h(0f, 1f, 0f), yawDegrees));

		p = pivot;
		p.a(-1f);
		rot.b(p);
		
		transform.a(rot);

		pivot.a(-1f);
	}

	@Override
	public void a() {
		renderer.a();
		assetManager.a();
		if (slots != null) {
			for (ArmorSlot slot : slots) {
				if (slot == null || slot.model == null)
					continue;
				slot.clear();
			}
		}
		
		backgroundBuffer.a();
		backgroundTexture.a();
		sourceTexture.a();
		pickBuffer.a();
		compositePixmap.a();
	}

	enum DragMode {
		NONE,
		DRAG,
		ROTATE;
	}
}
