/*
 * Renders a 3D skin model with libGDX and lets the user turn, zoom, select body parts on it and
 * paint onto its texture. create loads the model, maps each body part to its node and installs the
 * input handlers; resize builds the pick framebuffer and camera and resets the view, so it has to
 * run before render or any touch pick. Each frame render eases the center, zoom, yaw and pitch
 * toward their targets and draws the model. Touches are picked by drawing the model into the
 * offscreen framebuffer and reading one pixel, whose red and green give a skin pixel that either
 * selects a part through ModelBox.findAt or goes to the tool's applyTool.
 */
package fi.jalriria.skineditorforminecraft;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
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
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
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
import fi.jalriria.shader.GridShaderProvider;
import fi.jalriria.shader.EdgeFinder;
import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.Face;
import fi.jalriria.skin3.ModelBox;
import fi.jalriria.skin3.PixelPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinEditorScreen extends ApplicationAdapter implements fi.jalriria.skin3.SkinEditor {
	/**
	 * How the current touch is read: ROTATING when the press missed the model, TOUCH_DOWN when it
	 * hit it, DRAWING once a press on the model starts dragging, and ZOOM for a second press
	 * within 250 ms of the previous one.
	 */
	public enum TouchState {
		NONE,
		ROTATING,
		TOUCH_DOWN,
		DRAWING,
		ZOOM
	};

	/**
	 * Set in touchDown, promoted in touchDragged and read in touchUp.
	 */
	private TouchState touchState = TouchState.NONE;

	private void loadAssets() throws IOException {

	}


	private SkinListener loadListener;


	/**
	 * Toggled by the '1' key; while false renderScene skips the base texture pass.
	 */
	private boolean skinVisible;

	/**
	 * Supplies the background texture; it is fetched once in create and disposed in dispose.
	 */
	public interface TextureSupplier {
		Texture getTexture();

	}

	private ModelBatch modelBatch;
	private Environment environment;
	private PerspectiveCamera camera;
	private Model skinModel;
	private ModelInstance skinInstance;
	/**
	 * Filled in create with the node named after each part; nodes stay here while they are removed
	 * from the instance, so they can be added back.
	 */
	private Map<BodyPart, Node> partInstances;

	/**
	 * updateCenter writes targetCenter; render moves currentCenter 10% of the way toward it each
	 * frame until they are within 0.01, and updateTransform turns the model around currentCenter.
	 */
	private Vector3 targetCenter, currentCenter;
	/**
	 * One reused box holding either the whole model's bounds or the selected part's; it drives
	 * both the zoom and the center.
	 */
	private BoundingBox modelBounds;

	private GridShaderProvider renderState;

	private AnimationController animationController;



	private Pixmap.Format pixelFormat;

	/**
	 * Diffuse texture descriptor of the "skin" material; setting its texture before each pass
	 * chooses whether the base or the overlay texture is drawn, since every pass shares this one
	 * material.
	 */
	private TextureDescriptor<Texture> skinTextureRef;


	private TextureSupplier textureSource;
	private Texture skinTexture;
	private SpriteBatch spriteBatch;

	/**
	 * Only sets up state that needs no GL context; visibleParts starts as every part.
	 */
	public SkinEditorScreen(TextureSupplier textureSource) {
		this.textureSource = textureSource;


		skinVisible = true;
		partInstances = new HashMap<BodyPart, Node>();

		visibleParts = BodyPart.asList();
		tool = new SkinEditor();
	}

	/**
	 * Last pinch distance seen by the zoom gesture; 0 means no pinch is in progress, and touchUp
	 * resets it.
	 */
	private float dragX = 0;

	/**
	 * A null part clears the selection. Otherwise the part's node bounds go into modelBounds, the
	 * zoom targets twice their largest side, and only that part stays visible. If the node is
	 * missing, the previous bounds are kept. onPartChanged fires only for a different part,
	 * onPartSelected on every call.
	 */
	@Override
	public void setPart(BodyPart part) {
		if( part == null ) {
			clearSelection();
			return;
		}

		boolean isPartChange = part != selectedPart;

		Node instance = partInstances.get(part);

		if( instance != null ) {
			instance.calculateBoundingBox(modelBounds);
		}

		// Must be set before updateVisibleParts, which reads it.
		selectedPart = part;
		setZoomFromBounds(2);

		updateVisibleParts();
		updateCenter();
		updateTransform();

		if( isPartChange && editorListener != null ) {
			editorListener.onPartChanged(part);
		}

		if( editorListener != null ) {
			editorListener.onPartSelected();
		}
	}

	private Face side;

	/**
	 * Turns the face normal into target angles: pitch is asin(-y) and azimuth atan2(x, z), so a
	 * normal of (1, 0, 0) gives pitch 0 and azimuth 90. Only the targets change; render eases yaw
	 * and pitch toward them.
	 */
	@Override
	public void setSide(Face side) {
		if( this.side != side) {
			this.side = side;
			targetPitch = (float) Math.toDegrees(Math.asin(-side.getNormalY()));
			float azimuth = (float) Math.toDegrees(Math.atan2(side.getNormalX(), side.getNormalZ()));
			System.out.println(azimuth);
			if (azimuth != yaw ) {
				// turn the shortest way round to the new side
				float base = ((yaw % 360));
				// Example: yaw 350 and azimuth -90 give dist -440, then distPlus -80 wins, so
				// targetYaw becomes 270, which faces the same way as -90 after only an 80 degree
				// turn.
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

	/**
	 * Angles in degrees; render eases yaw and pitch toward the targets. Pitch is clamped to [-90,
	 * 90] by the rotation code, while yaw is never wrapped and can go past 360.
	 */
	private float targetYaw, targetPitch;
	private float yaw, pitch;
	/**
	 * Camera distance along z; the gestures clamp it to [50, 500], setZoomFromBounds does not.
	 */
	private float targetZoom;
	private float zoom;
	private BodyPart selectedPart;
	private List<BodyPart> visibleParts;

	@Override
	public void setVisibleParts(List<BodyPart> filter) {
		visibleParts = filter;
		updateVisibleParts();
	}


	/**
	 * Adds or removes each part's node in skinInstance.nodes instead of hiding it, so the node
	 * list decides what is both drawn and picked. A null filter lets every part through.
	 */
	public void updateVisibleParts() {
		if (partInstances == null)
			return;

		for (Map.Entry<BodyPart, Node> partEntry : partInstances.entrySet()) {
			BodyPart part = partEntry.getKey();
			Node instance = partEntry.getValue();

			boolean visible = visibleParts == null || visibleParts.contains(part);

			// the selected part is always shown, the filtered parts only while nothing is selected
			visible = visible && selectedPart == null || selectedPart == part;

			toggleRenderable(instance, visible);
		}
	}

	/**
	 * Resets modelBounds to the whole model and zooms to 1.5 times its largest side while an
	 * animation is still playing, or 1 times otherwise; the zoom is set only once create has made
	 * the animation controller. Both listener callbacks fire on every call, even when nothing was
	 * selected.
	 */
	public void clearSelection() {
		selectedPart = null;

		if (skinInstance != null && modelBounds != null) {
			skinInstance.model.calculateBoundingBox(modelBounds);
			System.out.println(modelBounds.toString());
		}
		if( animationController != null) {
			boolean played = false;
			AnimationController.AnimationDesc animState = animationController.current;
			// time below duration means the current animation is still running.
			if( animState != null && animState.time < animState.duration ) {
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
			editorListener.onPartCleared();
		}
		if( editorListener != null ) {
			editorListener.onPartChanged(null);
		}
	}

	/**
	 * Picks the face whose normal angles lie nearest the target pitch and yaw by angleDistance,
	 * starting from TOP, with ties keeping the earlier face. The listener hears only of a change.
	 */
	public void updateSide() {
		Face closest = Face.TOP;
		for( Face side : Face.values() ) {
			float otherLat = (float) Math.toDegrees(Math.asin(-side.getNormalY()));
			float otherLong = (float) Math.toDegrees(Math.atan2(side.getNormalX(), side.getNormalZ()));

			float closestLat = (float) Math.toDegrees(Math.asin(-closest.getNormalY()));
			float closestLong = (float) Math.toDegrees(Math.atan2(closest.getNormalX(), closest.getNormalZ()));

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

	/**
	 * min holds the larger of width and height, so the square drawn from the bottom-left corner
	 * covers the whole screen; at 1080x1920 it is 1920 on each side.
	 */
	private void drawBackground() {
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();

		int min = w > h ? w : h;

		// end runs even if draw throws, so the batch is never left begun.
		try {
			spriteBatch.begin();
			spriteBatch.draw(skinTexture, 0, 0, min, min);
		} finally {
			spriteBatch.end();
		}
	}


	/**
	 * Draws into whatever framebuffer is bound, which getUvAt binds, with the shader in color-pick
	 * mode and the grid on, always using the base texture.
	 */
	private void renderPickBuffer() {
		Gdx.gl.glClear(16640);

		renderState.setColorPick(true);
		renderState.setShowGrid(true);

		EditableSkin skin = tool.getSkin();

		if( skin != null && skinInstance != null ) {
			try {
				modelBatch.begin(camera);

				// The tool's skin has to be a PixmapSkin for this cast.
				skinTextureRef.texture = ((PixmapSkin) skin).getBaseTexture();

				modelBatch.render(skinInstance, environment);

			} finally {
				modelBatch.end();
			}
		}

		// Only the grid is reset; renderScene sets the color-pick flag again from tool.isDirty()
		// on the next frame.
		renderState.setShowGrid(false);
	}

	/**
	 * Clears the screen, draws the background, then runs up to two passes of the model: the base
	 * texture while skinVisible, and the overlay texture while the tool is mirrored.
	 */
	private void renderScene() {
		if (renderState.isStarted()) {
			System.out.println("renderScene " + renderState.isStarted() + " :O");
		}


		Gdx.gl.glClear(16640);


		drawBackground();

		renderState.setColorPick(tool.isDirty());
		PixmapSkin skin = (PixmapSkin) tool.getSkin();

		if (skin != null) {
			if (skinVisible && skin.getBaseTexture() != null && skinInstance != null) {
				if (modelBatch.getCamera() != null) {
					modelBatch.end();
				}

				try {
					modelBatch.begin(camera);


					skinTextureRef.texture = skin.getBaseTexture();

					modelBatch.render(skinInstance, environment);
					if (highlightInstance != null) {
						modelBatch.render(highlightInstance, environment);
					}
				} finally {
					// An exception from end is printed rather than thrown, so the overlay pass and
					// the rest of the frame still run; one raised inside the try still propagates.
					try {
						modelBatch.end();
					} catch(RuntimeException ex) {
						ex.printStackTrace();
					}
				}

			}

			if (tool.isMirrored() && skin.getOverlayTexture() != null && skinInstance != null) {
				if (modelBatch.getCamera() != null) {
					modelBatch.end();
				}

				try {
					modelBatch.begin(camera);


					skinTextureRef.texture = skin.getOverlayTexture();

					modelBatch.render(skinInstance, environment);
					if (highlightInstance != null) {
						modelBatch.render(highlightInstance, environment);
					}
				} finally {
					modelBatch.end();
				}
			}
		}



	}

	float elapsedTime = 0;


	private ModelInstance highlightInstance;

	/**
	 * Makes render call loadListener.onEdited once, after the first frame is drawn.
	 */
	boolean firstFrame = true;

	/**
	 * Only the target moves here; render animates currentCenter toward it.
	 */
	private void updateCenter() {
		if( modelBounds != null ) {
			modelBounds.getCenter(targetCenter);


			System.out.println("new center: " + targetCenter.toString());
		}
	}

	/**
	 * Each eased value steps a fixed share per frame: zoom 10% (100 toward 200 gives 110, then
	 * 119), yaw and pitch 25% (0 toward 90 gives 22.5, then 39.4), stopping once within 0.1.
	 */
	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		elapsedTime += delta;


		if( currentCenter.dst(targetCenter) > 0.01 ) {
			float lerpSpeed = 0.1f;

			currentCenter.lerp(targetCenter, lerpSpeed);


			updateTransform();
		}

		if( Math.abs(targetZoom - zoom) > 0.1f ) {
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

		// Advances the animation before drawing so the pose shown is current.
		animationController.update(Gdx.graphics.getDeltaTime());

		renderScene();

		if( firstFrame ) {
			if(loadListener != null)
				loadListener.onEdited();
			firstFrame = false;
		}
	}

	/**
	 * Distance from the given angles to the target pitch and yaw; each square root of a square is
	 * just an absolute value, and pitch counts double. Example: lat 0, lon 90 against pitch 10,
	 * yaw 80 gives 2*10 + 10 = 30.
	 */
	private double angleDistance(float lat, float lon) {
		return 2 * Math.sqrt(Math.pow(lat - targetPitch, 2)) + Math.sqrt(Math.pow(lon - targetYaw, 2));
	}

	/**
	 * Sets up the batch, full white ambient light so the texture shows unshaded, the model, the
	 * part nodes, the skin material, the animation controller, the background and the input
	 * handlers.
	 */
	@Override
	public void create() {
		System.out.println("creating");
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glDepthFunc(519);

		renderState = new GridShaderProvider();


		modelBatch = new ModelBatch(renderState);


		environment = new Environment();
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 1, 1, 1, 1));


		G3dModelLoader loader = new G3dModelLoader(new UBJsonReader());

		// Every texture the model file names is given a 1x1 placeholder, so loading needs no image
		// files; the real skin is set through skinTextureRef on each pass.
		skinModel = loader.loadModel(Gdx.files.internal("skin.g3db"), new TextureProvider() {
			@Override
			public Texture load(String s) {
				return new Texture(1, 1, Pixmap.Format.RGBA8888);
			}
		});

		try {
			loadAssets();
		} catch( IOException ex ) {
			ex.printStackTrace();
		}

		skinInstance = new ModelInstance(skinModel);

		// Looks the node up by the part's name, searching child nodes and ignoring case; a part
		// without a node maps to null.
		for(BodyPart part : BodyPart.values() ) {
			partInstances.put(part, skinInstance.getNode(part.name(), true, true));
		}


		Material skinMat = skinInstance.getMaterial("skin");

		// Makes the material blended, so transparent texels show what is behind them.
		skinMat.set(new BlendingAttribute(770, 771));

		skinTextureRef = skinMat.get(TextureAttribute.class, TextureAttribute.Diffuse).textureDescription;

		skinMat.set(new ColorAttribute(ColorAttribute.Diffuse, Color.WHITE));

		// Nearest filtering keeps each skin pixel a sharp square when magnified.
		skinTextureRef.minFilter = skinTextureRef.magFilter = Texture.TextureFilter.Nearest;

		targetCenter = new Vector3();
		currentCenter = new Vector3();

		modelBounds = new BoundingBox();

		animationController = new AnimationController(skinInstance);
		// Lets the 'a' key or playAnimationEndingWith restart an animation that is already
		// playing.
		animationController.allowSameAnimation = true;

		skinTexture = textureSource.getTexture();
		spriteBatch = new SpriteBatch();

		// The gesture detector gets each event first for pinch zoom; its pan returns false, so
		// drags also reach the second handler.
		Gdx.input.setInputProcessor(new InputMultiplexer(new GestureDetector(new GestureDetector.GestureAdapter() {
			float lastInitialDistance = 0;

			// A new initialDistance marks a new pinch and restarts dragX there. Each call adds the
			// change in finger gap, as a share of the screen diagonal, times 250 to the zoom.
			// Example at 1080x1920: diagonal about 2203, fingers spreading 44 px give v of about
			// -0.02, so the zoom drops by 5 and the camera moves closer, applied at once without
			// easing.
			@Override
			public boolean zoom(float initialDistance, float distance) {
				if (lastInitialDistance != initialDistance) {
					lastInitialDistance = initialDistance;
					dragX = initialDistance;
				}
				if (dragX != 0) {
					float distanceScale = (float) Math.sqrt(Gdx.graphics.getBackBufferWidth() * Gdx.graphics.getBackBufferWidth() + Gdx.graphics.getBackBufferHeight() * Gdx.graphics.getBackBufferHeight());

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
			public boolean pan(float x, float y, float velocityX, float velocityY) {
				return false;
			}
		}), new InputProcessor() {
			// Keyboard shortcuts for tools, the base and mirrored passes, the first animation,
			// clearing the selection and a random opaque color; the event is never consumed.
			@Override
			public boolean keyTyped(char character) {
				if( character == 'e' ) {
					tool.setTool(SkinEditor.Tool.ERASER);
				} else if( character == 'b' ) {
					tool.setTool(SkinEditor.Tool.BRUSH);
				} else if( character == 'p' ) {
					tool.setTool(SkinEditor.Tool.PAINT_BUCKET);
				} else if( character == '1' ) {
					skinVisible = !skinVisible;
					updateVisibleParts();

				} else if( character == '2' ) {
					boolean mirror = tool.isMirrored();
					tool.setMirrored(!mirror);
					updateVisibleParts();
				} else if( character == 'a' ) {
					animationController.setAnimation(skinModel.animations.get(0).id, 1);

				} else if( character == 'r' ) {
					clearSelection();
				} else if( character == 's' ) {

				} else if( character == 'c' ) {
					tool.setColor( new Color((float)Math.random(),(float)Math.random(),(float)Math.random(),1).toIntBits());
				} else if( character == 'i' ) {
					tool.setTool(SkinEditor.Tool.COLOR_PICKER);
				} else if( character == 't' ) {
					skinInstance.nodes.removeValue(partInstances.get(BodyPart.HEAD),false);
				} else if( character == 'd' ) {

				} else if( character == 'g' ) {
					Texture tex = new Texture(new FileHandle("skin.png"));
					tex.getTextureData().prepare();
					new HashMap<>().put(BodyPart.HEAD, false);
					tex.dispose();
				}

				System.out.println(tool.getTool());
				return false;
			}

			// Where and when the last press went down; isNear measures from lastX and lastY, and
			// touchTime drives the double-press and quick-tap checks.
			private int lastX;
			private int lastY;
			private long touchTime;

			// Each press renders a pick buffer through getUvAt to decide between drawing and
			// rotating. touchTime is updated on every press, so each press within 250 ms of the
			// previous one zooms.
			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				long time = System.currentTimeMillis();
				System.out.println("touchDown:"+(touchTime - time));

				// a second touch soon after the first one zooms
				if( time-touchTime < 250 ) {
					touchState = TouchState.ZOOM;
				} else {
					Vector2 pos = getUvAt(x, y);
					System.out.println(pos);
					if (pos != null) {
						touchState = TouchState.TOUCH_DOWN;

					} else {
						touchState = TouchState.ROTATING;
					}
				}
				System.out.println(touchState);
				touchTime = time;



				// lastTouchX and lastTouchY follow the finger for drag deltas, while lastX and
				// lastY keep the press point.
				lastTouchX = x;
				lastTouchY = y;

				lastX = x;
				lastY = y;
				return true;
			}

			// Ends a press: a drawing drag paints its last point; a press on the model either
			// selects the tapped part (nothing selected and the finger barely moved) or paints; a
			// quick press beside the model turns it.
			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				long elapsed = System.currentTimeMillis() - touchTime;
				if( touchState == TouchState.DRAWING ) {
					paintAt(x, y);
				} else if( touchState == TouchState.TOUCH_DOWN ) {
					Vector2 pos = getUvAt(x, y);
					if( pos != null ) {
						// a tap on the model without a selection selects the tapped part
						if( selectedPart == null && isNear(x, y) ) {
							// The picked skin pixel tells which part and face were tapped, so the
							// view zooms to that part and turns to that face.
							ModelBox area = ModelBox.findAt(new PixelPoint((int) pos.x, (int) pos.y), true);
							if( area != null ) {
								BodyPart part = area.getPart();
								System.out.println("uv: " + pos.x + " " + pos.y + " " + part);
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
					// Each case rounds the target up to the next multiple of 90, after first
					// stepping back 180 for TOP and LEFT. Example: RIGHT takes yaw 90 to 180 and
					// LEFT takes it to 0; from pitch 0, BOTTOM gives 90 and TOP gives -90.
					EdgeFinder.Edge region = EdgeFinder.nearestEdge(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), x, y);
					switch( region ) {
						case TOP:
							targetPitch -= 180;
							targetPitch += 90 - targetPitch % 90;
							break;
						case BOTTOM:
							targetPitch += 90 - targetPitch % 90;
							break;
						case LEFT:
							targetYaw -= 180;
							targetYaw += 90 - targetYaw % 90;
							break;
						case RIGHT:
							targetYaw += 90 - targetYaw % 90;
							break;
						default:
							break;
					}
					targetPitch = Math.max(-90, targetPitch);
					targetPitch = Math.min(90, targetPitch);
				}
				// Clears the pinch state so the next pinch starts fresh.
				dragX = 0;
				return false;
			}


			@Override
			public boolean keyDown(int keycode) { return false; }

			// Distance from the press point as a share of the screen diagonal.
			private float distance(int x, int y) {
				float xs = (this.lastX - x);
				float ys = (this.lastY - y);
				return (float) (Math.sqrt(xs * xs + ys * ys) / Math.sqrt(Gdx.graphics.getWidth()*Gdx.graphics.getWidth() + Gdx.graphics.getHeight()*Gdx.graphics.getHeight()));
			}

			private boolean isNear(int x1, int y1) {
				// At 1080x1920 the limit of 0.01 is about 22 px.
				return distance(x1, y1) < 0.01;
			}

			// Movement counts as a drag except a small one within 100 ms of the press while
			// nothing is selected. The first drag from a press on the model switches to drawing;
			// deltas are shares of the screen size.
			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				boolean isDrag = true;
				long time = System.currentTimeMillis();

				if( selectedPart != null )
					isDrag = true;
				else if( time - touchTime > 100 ) {
					isDrag = true;
				} else {
					isDrag = !isNear(x, y);
				}

				if (isDrag) {
					Vector2 pos = getUvAt(x, y);
					if (pos != null)
						System.out.println("uv: " + pos.x + " " + pos.y);
					if (touchState == TouchState.TOUCH_DOWN) {
						touchState = TouchState.DRAWING;
					}

					float dx = ((float) (lastTouchX - x)) / Gdx.graphics.getWidth();
					float dy = ((float) (lastTouchY - y)) / Gdx.graphics.getHeight();


					if( touchState == TouchState.ROTATING ) {
						System.out.println(dy + " " + (lastTouchY - y) + " / " + Gdx.graphics.getHeight());
						rotateModel(dx, dy);
					} else if( touchState == TouchState.DRAWING ) {
						paintAt(x, y);
					} else if( touchState == TouchState.ZOOM ) {
						// Example: dragging 96 px up on a 1920 px screen gives dy 0.05 and lowers
						// the zoom by 25, bringing the model closer; dragging down moves it away.
						targetZoom = Math.max(Math.min(targetZoom - dy * 500, 500), 50);
						System.out.println(targetZoom);
						zoom = targetZoom;
						updateCamera();
					}
				}

				lastTouchX = x;
				lastTouchY = y;

				return false;
			}

			@Override
			public boolean mouseMoved(int x, int y) { return false; }


			@Override
			public boolean scrolled(float amountX, float amountY) { return false; }

			@Override
			public boolean keyUp(int keycode) {
				return false;
			}
		}));

		if( loadListener != null )
			loadListener.onClosed();

	}


	/**
	 * The camera stays on the z axis looking at the origin; turning is done on the model, not the
	 * camera.
	 */
	private void updateCamera() {
		camera.position.set(0,0,zoom);
		camera.lookAt(0,0,0);
		camera.update();
	}

	/**
	 * Net result is pitch rotation times yaw rotation times a move by minus the center: the center
	 * goes to the origin the camera looks at, and the model is turned about it. currentCenter is
	 * negated in place six times, so it ends unchanged.
	 */
	private void updateTransform() {

		if( skinInstance == null )
			return;
		Matrix4 tmpT = skinInstance.transform;
		tmpT.idt();

		// rotate by pitch and yaw around the current center
		currentCenter.scl(-1);
		tmpT.translate(currentCenter);

		Matrix4 tmpM2 = new Matrix4();
		currentCenter.scl(-1);
		tmpM2.translate(currentCenter);

		tmpM2.rotate(new Quaternion(new Vector3(1, 0, 0), pitch));

		currentCenter.scl(-1);
		tmpM2.translate(currentCenter);

		currentCenter.scl(-1);
		tmpM2.translate(currentCenter);

		tmpM2.rotate(new Quaternion(new Vector3(0, 1, 0), yaw));

		currentCenter.scl(-1);
		tmpM2.translate(currentCenter);

		tmpT.mul(tmpM2);
		currentCenter.scl(-1);

		// Keeps the reported side in step with the rotation.
		updateSide();
	}

	private int lastTouchX;
	private int lastTouchY;

	/**
	 * The picked pixel is cut to whole numbers before the tool applies to it; a miss does nothing.
	 */
	private void paintAt(int x, int y) {
		Vector2 uv = getUvAt(x, y);
		if( uv != null ) {
			int px = (int) uv.x, py = (int) uv.y;

			tool.applyTool(new PixelPoint(px, py));
		}
	}

	private FrameBuffer frameBuffer;

	/**
	 * Draws the pick buffer into the framebuffer and reads the single pixel under the pointer,
	 * with y flipped because screen y grows down while GL reads from the bottom. Red and green are
	 * scaled from 0..1 to 0..255; the white clear color from create gives 255, 255, which is
	 * returned as null.
	 */
	private Vector2 getUvAt(int x, int y) {
		try {
			frameBuffer.begin();
			renderPickBuffer();

			Gdx.graphics.getHeight();
			Pixmap tempPix = ScreenUtils.getFrameBufferPixmap(x, Gdx.graphics.getBackBufferHeight() - y, 1, 1);

			Color tempColor = new Color(tempPix.getPixel(0, 0));
			tempPix.dispose();

			// the pick buffer's color holds the skin pixel under the pointer, white means none
			int _x = (int)(tempColor.r * 0xFF);
			int _y = (int)(tempColor.g * 0xFF);

			if (_x == 255 && _y == 255) {
				return null;
			} else {
				return new Vector2(_x, _y);
			}
		} finally {
			frameBuffer.end();
		}
	}

	/**
	 * The contains check keeps a node from being added twice.
	 */
	private void toggleRenderable(Node renderable, boolean shouldShow) {
		if( shouldShow ) {
			if( !skinInstance.nodes.contains(renderable, false) ) {
				skinInstance.nodes.add(renderable);
			}
		} else {
			skinInstance.nodes.removeValue(renderable, false);
		}
	}

	/**
	 * A full screen width of drag turns yaw 360 degrees and a full height turns pitch 180. Setting
	 * current to target skips the easing, so the model follows the finger. Example: dragging a
	 * quarter width left gives dx 0.25 and yaw -90.
	 */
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



	/**
	 * Rebuilds the depth-buffered pick framebuffer and camera at the new size, then resets bounds,
	 * zoom and visibility through clearSelection, so a resize drops any selection.
	 */
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


		System.out.println("resizing");

		spriteBatch.getProjectionMatrix().setToOrtho2D(0,0, width, height);


		if(frameBuffer != null ) {
			frameBuffer.dispose();
			frameBuffer = null;
		}

		// fall back to smaller pixel formats where the device can't create the framebuffer
		Pixmap.Format[] formats = { Pixmap.Format.RGBA8888, Pixmap.Format.RGBA4444, Pixmap.Format.RGB565 };
		int i = 0;
		while( i < formats.length ) {
			try {
				pixelFormat = formats[i];
				frameBuffer = new FrameBuffer(pixelFormat, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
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

		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.near = 1f;
		camera.far = 1000f;

		skinInstance.model.calculateBoundingBox(modelBounds);

		clearSelection();

		updateCamera();
	}

	@Override
	public void dispose() {
		System.out.println("Disposing");
		modelBatch.dispose();

		spriteBatch.dispose();
		skinTexture.dispose();

		skinModel.dispose();
		tool.dispose();

		if( frameBuffer != null ) {
			frameBuffer.dispose();
		}
	}

	public boolean hasSelection() {
		return selectedPart != null;
	}

	public void setLoadListener(SkinListener loadListener) {
		this.loadListener = loadListener;
	}

	public SkinEditor getTool() {
		return tool;
	}

	/**
	 * Holds the skin and the active tool; all painting goes through its applyTool.
	 */
	private SkinEditor tool;


	/**
	 * Only the animation id is lowercased, so ending must be lowercase to match. The first match
	 * plays once, and clearing the selection shows the whole model at the 1.5 zoom factor used
	 * while an animation runs.
	 */
	public void playAnimationEndingWith(String ending) {
		if( animationController == null )
			return;


		for (Animation animation : skinModel.animations ) {
			if( animation.id.toLowerCase().endsWith(ending) ) {
				animationController.setAnimation(animation.id, 1);
				clearSelection();
				break;
			}

		}
	}


	/**
	 * Example: bounds of 16 by 32 by 8 with mag 2 give a target zoom of 64, with no clamping.
	 */
	private void setZoomFromBounds(float mag) {
		if( modelBounds != null )
			targetZoom = Math.max(Math.max(modelBounds.getWidth(), modelBounds.getHeight()), modelBounds.getDepth()) * mag;
	}
}
