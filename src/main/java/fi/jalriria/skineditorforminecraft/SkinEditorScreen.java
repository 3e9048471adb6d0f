package fi.jalriria.skineditorforminecraft;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.c0;
import com.badlogic.gdx.utils.t;
import fi.jalriria.shader.GridShaderProvider;
import fi.jalriria.graphics.ScreenRegions;
import fi.jalriria.skin.BodyPart;
import fi.jalriria.skin.Face;
import fi.jalriria.skin.PixelPoint;
import fi.jalriria.skin.SkinArea;
import fi.jalriria.skin.SkinEditor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinEditorScreen extends b.b.a.b_2 implements SkinEditor {
	public enum TouchState {
		NONE,
		ROTATING,
		TOUCH_DOWN,
		DRAWING,
		ZOOM
	};

	private TouchState touchState = TouchState.NONE;

	private void loadAssets() throws IOException {

	}


	private SkinListener loadListener;


	private boolean skinVisible;

	public interface TextureSupplier {
		b.b.a.r.l getTexture();

	}

	private b.b.a.r.r.f_2 modelBatch;
	private b.b.a.r.r.c_2 environment;
	private b.b.a.r.i camera;
	private b.b.a.r.r.e_2 skinModel;
	private b.b.a.r.r.g_2 skinInstance;
	private Map<BodyPart, b.b.a.r.r.n.c_2> partInstances;

	private com.badlogic.gdx.math.h targetCenter, currentCenter;
	private com.badlogic.gdx.math.k.a_2 modelBounds;

	private GridShaderProvider renderState;

	private b.b.a.r.r.p.a_2 animationController;



	private b.b.a.r.j.c_2 pixelFormat;

	private b.b.a.r.r.p.k<b.b.a.r.l> skinTextureRef;


	private TextureSupplier textureSource;
	private b.b.a.r.l skinTexture;
	private com.badlogic.gdx.graphics.g2d.b_2 spriteBatch;

	public SkinEditorScreen(TextureSupplier textureSource) {
		this.textureSource = textureSource;


		skinVisible = true;
		// The map stays empty until creation fills it, so updateVisibleParts does nothing before
		// then.
		partInstances = new HashMap<BodyPart, b.b.a.r.r.n.c_2>();

		visibleParts = BodyPart.getDefaultVisible();
		tool = new SkinPainter();
	}

	private float dragX = 0;

	@Override
	public void setPart(BodyPart part) {
		if( part == null ) {
			clearSelection();
			return;
		}

		boolean isPartChange = part != selectedPart;

		b.b.a.r.r.n.c_2 instance = partInstances.get(part);

		if( instance != null ) {
			// Zoom and center below are taken from modelBounds, so this step must stay before
			// them.
			instance.a(modelBounds);
		}

		selectedPart = part;
		setZoomFromBounds(2);

		updateVisibleParts();
		updateCenter();
		updateTransform();

		// onPartChanged fires only for a different part. onPartSelected fires on every call, even
		// for the same part again.
		if( isPartChange && editorListener != null ) {
			editorListener.onPartChanged(part);
		}

		if( editorListener != null ) {
			editorListener.onPartSelected();
		}
	}

	private Face side;

	@Override
	public void setSide(Face side) {
		if( this.side != side) {
			this.side = side;
			// asin yields -90..90, the same range that rotateModel and taps clamp pitch to.
			targetPitch = (float) Math.toDegrees(Math.asin(side.getY()));
			float azimuth = (float) Math.toDegrees(Math.atan2(side.getX(), side.getZ()));
			System.out.println(azimuth);
			if (azimuth != yaw ) {
				// turn the shortest way round to the new side
				float base = ((yaw % 360));
				// Java's % keeps the sign of yaw, so base lies in -360..360 while azimuth from
				// atan2 lies in -180..180. Trying dist plus or minus 360 picks the shorter turn.
				// E.g. yaw 350 and azimuth -90 give dist -440 and distPlus -80, so targetYaw
				// becomes 270.
				float dist = azimuth-base;
				float distPlus = (360 + dist);
				float distMinus = (dist - 360);

				if( Math.abs(distPlus) < Math.abs(dist))
					dist = distPlus;
				if( Math.abs(distMinus) < Math.abs(dist))
					dist = distMinus;

				targetYaw = yaw + dist;
			}

			if( editorListener != null ) {
				editorListener.onSideChanged(side);
			}
		}
	}

	private Listener editorListener;

	@Override
	public void setSkinEditorListener(Listener listener) {
		this.editorListener = listener;
	}

	private float targetYaw, targetPitch;
	private float yaw, pitch;
	private float targetZoom;
	private float zoom;
	private BodyPart selectedPart;
	private List<BodyPart> visibleParts;

	@Override
	public void setVisibleParts(List<BodyPart> filter) {
		visibleParts = filter;
		updateVisibleParts();
	}


	public void updateVisibleParts() {
		if (partInstances == null)
			return;

		for (Map.Entry<BodyPart, b.b.a.r.r.n.c_2> partEntry : partInstances.entrySet()) {
			BodyPart part = partEntry.getKey();
			b.b.a.r.r.n.c_2 instance = partEntry.getValue();

			// && binds tighter than ||, so while a part is selected every other part is hidden
			// whatever the filter holds. A null filter shows all parts.
			boolean visible = visibleParts == null || visibleParts.contains(part);

			// the selected part is always shown, the filtered parts only while nothing is selected
			visible = visible && selectedPart == null || selectedPart == part;

			toggleRenderable(instance, visible);
		}
	}

	public void clearSelection() {
		selectedPart = null;

		if (skinInstance != null && modelBounds != null) {
			skinInstance.d.a(modelBounds);
			System.out.println(modelBounds.toString());
		}
		if( animationController != null) {
			boolean played = false;
			b.b.a.r.r.p.a_2.b_2 animState = animationController.g;
			if( animState != null && animState.d < animState.f ) {
				played = true;
				setZoomFromBounds(1.5f);
			}

			if( !played ) {
				setZoomFromBounds(1);
			}
		}

		updateVisibleParts();
		updateCenter();
		updateTransform();

		if( editorListener != null ) {
			editorListener.onSelectionCleared();
		}
		if( editorListener != null ) {
			editorListener.onPartChanged(null);
		}
	}

	public void updateSide() {
		// Faces are measured against targetPitch and targetYaw, not the eased pitch and yaw, so
		// the reported side follows where the model is heading. Ties keep the earlier face,
		// starting from TOP.
		Face closest = Face.TOP;
		for( Face side : Face.values() ) {
			float otherLat = (float) Math.toDegrees(Math.asin(-side.getY()));
			float otherLong = (float) Math.toDegrees(Math.atan2(side.getX(), side.getZ()));

			float closestLat = (float) Math.toDegrees(Math.asin(-closest.getY()));
			float closestLong = (float) Math.toDegrees(Math.atan2(closest.getX(), closest.getZ()));

			// figure out which face is "currently" showing
			if (angleDistance(otherLat, otherLong) < angleDistance(closestLat, closestLong)) {
				closest = side;
			}
		}
		if( this.side != closest ) {
			this.side = closest;
			if (editorListener != null)
				editorListener.onSideChanged(closest);
		}
	}

	private void drawBackground() {
		int w = b.b.a.g_2.b.getWidth();
		int h = b.b.a.g_2.b.getHeight();

		// min holds the larger side, so the square covers the whole screen, e.g. 1080x1920 draws
		// 1920x1920 from the corner.
		int min = w > h ? w : h;

		try {
			spriteBatch.b();
			spriteBatch.a(skinTexture, 0, 0, min, min);
		} finally {
			spriteBatch.c();
		}
	}


	private void renderPickBuffer() {
		b.b.a.g_2.e.l(16640);

		renderState.setColorPick(false);
		renderState.setShowGrid(true);

		EditableSkin skin = tool.getSkin();

		if( skin != null && skinInstance != null ) {
			try {
				modelBatch.a(camera);

				skinTextureRef.a = ((PixmapSkin) skin).getBaseTexture();

				modelBatch.a(skinInstance, environment);

			} finally {
				modelBatch.j();
			}
		}

		// The grid is on only during the pick pass. renderScene sets color picking from
		// tool.isDirty() itself.
		renderState.setShowGrid(false);
	}

	private void renderScene() {
		if (renderState.isStarted()) {
			System.out.println("renderScene " + renderState.isStarted() + " :O");
		}


		b.b.a.g_2.e.l(16640);


		drawBackground();

		renderState.setColorPick(tool.isDirty());
		PixmapSkin skin = (PixmapSkin) tool.getSkin();

		if (skin != null) {
			if (skinVisible && skin.getBaseTexture() != null && skinInstance != null) {
				if (modelBatch.n() != null) {
					modelBatch.j();
				}

				try {
					modelBatch.a(camera);


					skinTextureRef.a = skin.getBaseTexture();

					modelBatch.a(skinInstance, environment);
					if (highlightInstance != null) {
						modelBatch.a(highlightInstance, environment);
					}
				} finally {
					try {
						modelBatch.j();
					} catch(RuntimeException ex) {
						ex.printStackTrace();
					}
				}

			}

			// This second pass reuses skinInstance and swaps only the texture in skinTextureRef.
			// It runs only while the tool is mirrored.
			if (tool.isMirrored() && skin.getOverlayTexture() != null && skinInstance != null) {
				if (modelBatch.n() != null) {
					modelBatch.j();
				}

				try {
					modelBatch.a(camera);


					skinTextureRef.a = skin.getOverlayTexture();

					modelBatch.a(skinInstance, environment);
					if (highlightInstance != null) {
						modelBatch.a(highlightInstance, environment);
					}
				} finally {
					modelBatch.j();
				}
			}
		}



	}

	float elapsedTime = 0;


	private b.b.a.r.r.g_2 highlightInstance;

	boolean firstFrame = true;

	private void updateCenter() {
		if( modelBounds != null ) {
			modelBounds.b(targetCenter);


			System.out.println("new center: " + targetCenter.toString());
		}
	}

	@Override
	public void x() {
		float delta = b.b.a.g_2.b.c();
		elapsedTime += delta;


		if( currentCenter.e(targetCenter) > 0.01 ) {
			float lerpSpeed = 0.1f;

			currentCenter.a(targetCenter, lerpSpeed);


			updateTransform();
		}

		if( Math.abs(targetZoom - zoom) > 0.1f ) {
			// Zoom eases 10% of the gap per frame and stops within 0.1. Yaw and pitch below ease
			// 25%, e.g. yaw 0 toward 90 goes 22.5, then 39.4.
			zoom = zoom + (targetZoom - zoom)*0.1f;
			updateCamera();
		}

		if( Math.abs(targetYaw - yaw) > 0.1f ) {
			yaw = yaw + (targetYaw - yaw) * 0.25f;

			updateTransform();
		}

		if( Math.abs(targetPitch - pitch) > 0.1f ) {
			pitch = pitch + (targetPitch - pitch) * 0.25f;

			updateTransform();
		}

		animationController.a(b.b.a.g_2.b.c());

		renderScene();

		// loadListener hears onEdited once, after the first rendered frame.
		if( firstFrame ) {
			if(loadListener != null)
				loadListener.onEdited();
			firstFrame = false;
		}
	}

	/**
	 * This is twice the pitch gap plus the yaw gap, since sqrt(x*x) is |x|. E.g. targetPitch 30,
	 * targetYaw 10 and a face at 0, 0 give 2*30+10 = 70. Yaw is not wrapped, so targetYaw is
	 * compared as it stands.
	 */
	private double angleDistance(float lat, float lon) {
		return 2 * Math.sqrt(Math.pow(lat - targetPitch, 2)) + Math.sqrt(Math.pow(lon - targetYaw, 2));
	}

	@Override
	public void w() {
		System.out.println("creating");
		b.b.a.g_2.e.a(1, 1, 1, 1);
		b.b.a.g_2.e.p(519);

		renderState = new GridShaderProvider();


		modelBatch = new b.b.a.r.r.f_2(renderState);


		environment = new b.b.a.r.r.c_2();
		environment.a(new b.b.a.r.r.k.b_2(b.b.a.r.r.k.b_2.j, 1, 1, 1, 1));


		b.b.a.r.r.m.a_2 loader = new b.b.a.r.r.m.a_2(new c0());

		// Every texture the model asks for becomes a 1x1 placeholder. The real skin texture is put
		// into skinTextureRef before each pass.
		skinModel = loader.a(b.b.a.g_2.d.a("skin.g3db"), new b.b.a.r.r.p.l() {
			@Override
			public b.b.a.r.l a(String s) {
				return new b.b.a.r.l(1, 1, b.b.a.r.j.c_2.RGBA8888);
			}
		});

		try {
			loadAssets();
		} catch( IOException ex ) {
			ex.printStackTrace();
		}

		skinInstance = new b.b.a.r.r.g_2(skinModel);

		for(BodyPart part : BodyPart.values() ) {
			// One entry per BodyPart constant, looked up by its enum name.
			partInstances.put(part, skinInstance.a(part.name(), true, true));
		}


		b.b.a.r.r.b_2 skinMat = skinInstance.b("skin");

		skinMat.a(new b.b.a.r.r.k.a_2(770, 771));

		skinTextureRef = skinMat.a(b.b.a.r.r.k.j.class, b.b.a.r.r.k.j.j).d;

		skinMat.a(new b.b.a.r.r.k.b_2(b.b.a.r.r.k.b_2.e, b.b.a.r.b_2.e));

		// Nearest filtering keeps skin pixels sharp when zoomed in.
		skinTextureRef.b = skinTextureRef.c = b.b.a.r.l.a_2.Nearest;

		targetCenter = new com.badlogic.gdx.math.h();
		currentCenter = new com.badlogic.gdx.math.h();

		modelBounds = new com.badlogic.gdx.math.k.a_2();

		animationController = new b.b.a.r.r.p.a_2(skinInstance);
		animationController.o = true;

		skinTexture = textureSource.getTexture();
		spriteBatch = new com.badlogic.gdx.graphics.g2d.b_2();

		b.b.a.g_2.c.a(new b.b.a.k(new b.b.a.s.a_2(new b.b.a.s.a_2.b_2() {
			float lastInitialDistance = 0;

			@Override
			public boolean a(float initialDistance, float distance) {
				// A new initialDistance marks a new pinch, so dragX restarts from it rather than
				// from the last pinch's distance.
				if (lastInitialDistance != initialDistance) {
					lastInitialDistance = initialDistance;
					dragX = initialDistance;
				}
				if (dragX != 0) {
					float distanceScale = (float) Math.sqrt(b.b.a.g_2.b.b() * b.b.a.g_2.b.b() + b.b.a.g_2.b.d() * b.b.a.g_2.b.d());

					// E.g. dragX 400, distance 500 and distanceScale 1000 give v = -0.1, which
					// moves targetZoom by -25 before the 50..500 clamp.
					float d = (dragX - distance);
					float v = d / distanceScale;
					System.out.println(lastInitialDistance + " " + dragX + " " + d + " " + v + " " + distance + " " + distanceScale + " " + targetZoom);
					targetZoom = Math.max(Math.min(targetZoom + v * 250, 500), 50);

					zoom = targetZoom;

					updateCamera();

				}

				dragX = distance;
				return true;
			}

			@Override
			public boolean a(float x, float y, float velocityX, float velocityY) {
				return false;
			}
		}), new b.b.a.l() {
			@Override
			public boolean a(char character) {
				if( character == 'e' ) {
					tool.setTool(SkinPainter.Tool.ERASER);
				} else if( character == 'b' ) {
					tool.setTool(SkinPainter.Tool.BRUSH);
				} else if( character == 'p' ) {
					tool.setTool(SkinPainter.Tool.PAINT_BUCKET);
				} else if( character == '1' ) {
					skinVisible = !skinVisible;
					updateVisibleParts();

				} else if( character == '2' ) {
					boolean mirror = tool.isMirrored();
					tool.setMirrored(!mirror);
					updateVisibleParts();
				} else if( character == 'a' ) {
					animationController.a(skinModel.c.get(0).a, 1);

				} else if( character == 'r' ) {
					clearSelection();
				} else if( character == 's' ) {

				} else if( character == 'c' ) {
					tool.setColor( new b.b.a.r.b_2((float)Math.random(),(float)Math.random(),(float)Math.random(),1).c());
				} else if( character == 'i' ) {
					tool.setTool(SkinPainter.Tool.COLOR_PICKER);
				} else if( character == 't' ) {
					skinInstance.b_4.c(partInstances.get(BodyPart.HEAD),false);
				} else if( character == 'd' ) {

				} else if( character == 'g' ) {
					b.b.a.r.l tex = new b.b.a.r.l(new b.b.a.q.a_2("skin.png"));
					tex.u().b();
					new HashMap<>().put(BodyPart.HEAD, false);
					tex.a();
				}

				System.out.println(tool.getCurrentTool());
				return false;
			}

			private int lastX;
			private int lastY;
			private long touchTime;

			@Override
			public boolean a(int x, int y, int pointer, int button) {
				long time = System.currentTimeMillis();
				System.out.println("touchDown:"+(touchTime - time));

				// a second touch soon after the first one zooms
				if( time-touchTime < 250 ) {
					// touchTime starts at 0, so the first touch never counts as a second one.
					touchState = TouchState.ZOOM;
				} else {
					com.badlogic.gdx.math.g_2 pos = getUvAt(x, y);
					System.out.println(pos);
					if (pos != null) {
						touchState = TouchState.TOUCH_DOWN;

					} else {
						touchState = TouchState.ROTATING;
					}
				}
				System.out.println(touchState);
				touchTime = time;



				lastTouchX = x;
				lastTouchY = y;

				lastX = x;
				lastY = y;
				return true;
			}

			@Override
			public boolean b(int x, int y, int pointer, int button) {
				long elapsed = System.currentTimeMillis() - touchTime;
				if( touchState == TouchState.DRAWING ) {
					paintAt(x, y);
				} else if( touchState == TouchState.TOUCH_DOWN ) {
					com.badlogic.gdx.math.g_2 pos = getUvAt(x, y);
					if( pos != null ) {
						// a tap on the model without a selection selects the tapped part
						if( selectedPart == null && isNear(x, y) ) {
							// Only a tap that ends near its start selects. With a part already
							// selected, or after moving away, the tap paints instead.
							SkinArea area = SkinArea.find(new PixelPoint((int) pos.a, (int) pos.b), true);
							if( area != null ) {
								BodyPart part = area.getPart();
								System.out.println("uv: " + pos.a + " " + pos.b + " " + part);
								setPart(part);
								Face face = area.getFace();
								setSide(face);
							}
						} else {
							paintAt(x, y);
						}
					}
				} else if( touchState == TouchState.ROTATING && elapsed < 250 ) {
					// a quick tap beside the model turns it by a quarter towards the tapped edge
					System.out.println(targetYaw + " " + targetPitch);
					ScreenRegions.Region region = ScreenRegions.regionAt(b.b.a.g_2.b.getWidth(), b.b.a.g_2.b.getHeight(), x, y);
					switch( region ) {
						case TOP:
							targetPitch -= 180;
							// This steps back 180, then snaps up to the next multiple of 90.
							// Java's % keeps the sign, e.g. pitch 30 on TOP: 30-180 = -150, -150 %
							// 90 = -60, so -150+90+60 = 0.
							targetPitch += 90 - targetPitch % 90;
							break;
						case BOTTOM:
							// E.g. pitch 30 and pitch 0 both go to 90. The clamp below holds pitch
							// in -90..90.
							targetPitch += 90 - targetPitch % 90;
							break;
						case LEFT:
							targetYaw -= 180;
							targetYaw += 90 - targetYaw % 90;
							break;
						case RIGHT:
							// E.g. yaw 45 goes to 90 and yaw 90 goes to 180. Yaw is never clamped.
							targetYaw += 90 - targetYaw % 90;
							break;
						default:
							break;
					}
					targetPitch = Math.max(-90, targetPitch);
					targetPitch = Math.min(90, targetPitch);
				}
				// Resetting dragX makes the next pinch start fresh.
				dragX = 0;
				return false;
			}


			@Override
			public boolean a(int keycode) { return false; }

			private float distance(int x, int y) {
				float xs = (this.lastX - x);
				float ys = (this.lastY - y);
				return (float) (Math.sqrt(xs * xs + ys * ys) / Math.sqrt(b.b.a.g_2.b.getWidth()*b.b.a.g_2.b.getWidth() + b.b.a.g_2.b.getHeight()*b.b.a.g_2.b.getHeight()));
			}

			private boolean isNear(int x1, int y1) {
				// The distance is measured from the touch-down point and divided by the screen
				// diagonal. Below 0.01 is about 22 px on 1920x1080.
				return distance(x1, y1) < 0.01;
			}

			@Override
			public boolean a(int x, int y, int pointer) {
				boolean isDrag = true;
				long time = System.currentTimeMillis();

				// isDrag starts true, so a move is ignored only within the first 100 ms, with
				// nothing selected, while still near the start.
				if( selectedPart != null )
					isDrag = true;
				else if( time - touchTime > 100 ) {
					isDrag = true;
				} else {
					isDrag = !isNear(x, y);
				}

				if (isDrag) {
					com.badlogic.gdx.math.g_2 pos = getUvAt(x, y);
					if (pos != null)
						System.out.println("uv: " + pos.a + " " + pos.b);
					// The first real drag after touching the model turns the touch into painting.
					if (touchState == TouchState.TOUCH_DOWN) {
						touchState = TouchState.DRAWING;
					}

					// Deltas are fractions of the screen. A full-width drag turns yaw by 360 and a
					// full-height drag turns pitch by 180 (see rotateModel).
					float dx = ((float) (lastTouchX - x)) / b.b.a.g_2.b.getWidth();
					float dy = ((float) (lastTouchY - y)) / b.b.a.g_2.b.getHeight();


					if( touchState == TouchState.ROTATING ) {
						System.out.println(dy + " " + (lastTouchY - y) + " / " + b.b.a.g_2.b.getHeight());
						rotateModel(dx, dy);
					} else if( touchState == TouchState.DRAWING ) {
						paintAt(x, y);
					} else if( touchState == TouchState.ZOOM ) {
						// E.g. dy 0.1 lowers targetZoom by 50, always kept within 50..500. zoom is
						// set directly, skipping the easing in x().
						targetZoom = Math.max(Math.min(targetZoom - dy * 500, 500), 50);
						System.out.println(targetZoom);
						zoom = targetZoom;
						updateCamera();
					}
				}

				// This runs even when the move was not a drag, so the next delta starts from here.
				lastTouchX = x;
				lastTouchY = y;

				return false;
			}

			@Override
			public boolean a(int x, int y) { return false; }


			@Override
			public boolean c(int amount) { return false; }

			@Override
			public boolean b(int keycode) {
				return false;
			}
		}));

		// loadListener gets onClosed only if it was set before creation ran.
		if( loadListener != null )
			loadListener.onClosed();

	}


	private void updateCamera() {
		camera.a.c(0,0,zoom);
		camera.a(0,0,0);
		camera.b();
	}

	private void updateTransform() {

		// setPart and clearSelection may run before creation, while skinInstance is still null.
		if( skinInstance == null )
			return;
		Matrix4 tmpT = skinInstance.e;
		tmpT.c();

		// rotate by pitch and yaw around the current center
		currentCenter.a(-1);
		tmpT.b(currentCenter);

		Matrix4 tmpM2 = new Matrix4();
		currentCenter.a(-1);
		tmpM2.b(currentCenter);

		tmpM2.a(new com.badlogic.gdx.math.e_2(new com.badlogic.gdx.math.h(1, 0, 0), pitch));

		currentCenter.a(-1);
		tmpM2.b(currentCenter);

		currentCenter.a(-1);
		tmpM2.b(currentCenter);

		tmpM2.a(new com.badlogic.gdx.math.e_2(new com.badlogic.gdx.math.h(0, 1, 0), yaw));

		currentCenter.a(-1);
		tmpM2.b(currentCenter);

		tmpT.a(tmpM2);
		currentCenter.a(-1);

		// Every transform change ends here, so onSideChanged can fire from dragging, easing frames
		// and selection changes.
		updateSide();
	}

	private int lastTouchX;
	private int lastTouchY;

	private void paintAt(int x, int y) {
		com.badlogic.gdx.math.g_2 uv = getUvAt(x, y);
		if( uv != null ) {
			int px = (int) uv.a, py = (int) uv.b;

			tool.applyTool(new PixelPoint(px, py));
		}
	}

	private com.badlogic.gdx.graphics.glutils.c_2 frameBuffer;

	private com.badlogic.gdx.math.g_2 getUvAt(int x, int y) {
		try {
			// Every call redraws the whole pick pass, so each touch and drag event costs a full
			// model draw.
			frameBuffer.m();
			renderPickBuffer();

			b.b.a.g_2.b.getHeight();
			b.b.a.r.j tempPix = t.a(x, b.b.a.g_2.b.d() - y, 1, 1);

			b.b.a.r.b_2 tempColor = new b.b.a.r.b_2(tempPix.a(0, 0));
			tempPix.a();

			// the pick buffer's color holds the skin pixel under the pointer, white means none
			int _x = (int)(tempColor.a * 0xFF);
			int _y = (int)(tempColor.b * 0xFF);

			// Channels are scaled to 0..255 and truncated, e.g. red 0.25 gives (int) 63.75 = 63.
			// Only the pair (255, 255) is taken as no hit.
			if (_x == 255 && _y == 255) {
				return null;
			} else {
				return new com.badlogic.gdx.math.g_2(_x, _y);
			}
		} finally {
			frameBuffer.j();
		}
	}

	private void toggleRenderable(b.b.a.r.r.n.c_2 renderable, boolean shouldShow) {
		if( shouldShow ) {
			if( !skinInstance.b_4.a(renderable, false) ) {
				skinInstance.b_4.add(renderable);
			}
		} else {
			skinInstance.b_4.c(renderable, false);
		}
	}

	private void rotateModel(float dx, float dy) {
		System.out.println("rotateModel: " + dx + " " + dy);

		targetYaw -= dx*360;
		targetPitch -= dy*180;

		targetPitch = Math.max(-90, targetPitch);
		targetPitch = Math.min(90, targetPitch);
		yaw = targetYaw;
		pitch = targetPitch;

		updateTransform();
	}



	@Override
	public void a(int width, int height) {
		super.a(width, height);

		b.b.a.g_2.e.f(0, 0, b.b.a.g_2.b.getWidth(), b.b.a.g_2.b.getHeight());


		System.out.println("resizing");

		spriteBatch.e().a(0,0, width, height);


		// The old framebuffer is released before a new one sized to the screen is made.
		if(frameBuffer != null ) {
			frameBuffer.a();
			frameBuffer = null;
		}

		// fall back to smaller pixel formats where the device can't create the framebuffer
		b.b.a.r.j.c_2[] formats = { b.b.a.r.j.c_2.RGBA8888, b.b.a.r.j.c_2.RGBA4444, b.b.a.r.j.c_2.RGB565 };
		// Formats are tried in order, and the first that constructs without IllegalStateException
		// is kept.
		int i = 0;
		while( i < formats.length ) {
			try {
				pixelFormat = formats[i];
				frameBuffer = new com.badlogic.gdx.graphics.glutils.c_2(pixelFormat, b.b.a.g_2.b.getWidth(), b.b.a.g_2.b.getHeight(), true);
				break;
			} catch( IllegalStateException ex ) {
				ex.printStackTrace();
				i++;
				continue;
			}
		}


		if( frameBuffer == null ) {
			throw new RuntimeException("Unable to create framebuffer, therefore color picking is not possible, fml.");
		}

		// camera exists only from the first resize on, and updateCamera relies on it.
		camera = new b.b.a.r.i(67, b.b.a.g_2.b.getWidth(), b.b.a.g_2.b.getHeight());
		camera.h = 1f;
		camera.i = 1000f;

		skinInstance.d.a(modelBounds);

		// Each resize also drops the selection and resets zoom and center.
		clearSelection();

		updateCamera();
	}

	@Override
	public void a() {
		System.out.println("Disposing");
		modelBatch.a();

		spriteBatch.a();
		skinTexture.a();

		skinModel.a();
		tool.dispose();

		// frameBuffer is still null if no resize ran.
		if( frameBuffer != null ) {
			frameBuffer.a();
		}
	}

	public boolean hasSelection() {
		return selectedPart != null;
	}

	public void setLoadListener(SkinListener loadListener) {
		this.loadListener = loadListener;
	}

	public SkinPainter getTool() {
		return tool;
	}

	private SkinPainter tool;


	public void playAnimationEndingWith(String ending) {
		if( animationController == null )
			return;


		for (b.b.a.r.r.n.a_2 animation : skinModel.c ) {
			// Only the animation name is lower-cased, so ending must be lower case to match. Only
			// the first match plays.
			if( animation.a.toLowerCase().endsWith(ending) ) {
				animationController.a(animation.a, 1);
				clearSelection();
				break;
			}

		}
	}


	private void setZoomFromBounds(float mag) {
		// The result is the largest of the three values from modelBounds times mag, e.g. 2, 4 and
		// 1 with mag 2 give 8. setPart uses 2, and clearSelection uses 1.5 or 1.
		if( modelBounds != null )
			targetZoom = Math.max(Math.max(modelBounds.b(), modelBounds.c()), modelBounds.d()) * mag;
	}
}
