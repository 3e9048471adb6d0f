package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.jalriria.play_iap.Drawable2;
import fi.jalriria.skin.BitmapConverter;
import fi.jalriria.skin.PreviewImageSource;
import fi.jalriria.skineditorforminecraft.EditableSkin;
import fi.jalriria.skineditorforminecraft.EditorListener;
import fi.jalriria.skineditorforminecraft.PixmapSkin;
import fi.jalriria.skineditorforminecraft.SkinEditorScreen;
import fi.jalriria.skineditorforminecraft.SkinListener;

import java.io.ByteArrayOutputStream;

/**
 * The 3D skin editor: hosts SkinEditorScreen over the "skin_bitmap" extra (Steve without one).
 * Back first clears a selected part; otherwise it closes, returning the edited skin as
 * "skin_bitmap" with RESULT_OK when anything was painted, or RESULT_CANCELED.
 */
public class ComplexSkinEditActivity extends AndroidApplication implements SkinListener {

    private SkinEditorScreen screen;
    private Bitmap skinBitmap;
    private boolean edited = false;

    public static Intent createIntent(Context context, Bitmap skinBitmap) {
        Intent intent = new Intent(context, ComplexSkinEditActivity.class);
        if (skinBitmap != null) {
            intent.putExtra("skin_bitmap", skinBitmap);
        }
        return intent;
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private Bitmap decodeResource(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), id, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinBitmap = getIntent().getParcelableExtra("skin_bitmap");
        if (skinBitmap == null) {
            skinBitmap = decodeResource(Drawable2.steve);
        }
        final byte[] backgroundPng = toPng(decodeResource(Drawable2.background));

        // Textures can only be made on the GL thread, so the screen asks for its background there.
        screen = new SkinEditorScreen(new SkinEditorScreen.TextureSupplier() {
            @Override
            public Texture getTexture() {
                Pixmap pixmap = new Pixmap(backgroundPng, 0, backgroundPng.length);
                Texture texture = new Texture(pixmap);
                pixmap.dispose();
                return texture;
            }
        });
        screen.setLoadListener(this);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        initialize(screen, config);
    }

    /**
     * Called on the GL thread once the screen is created: gives its painter the skin to edit.
     */
    @Override
    public void onClosed() {
        PixmapSkin skin = BitmapConverter.wrapBitmap(this, skinBitmap);
        screen.getTool().setListener(new EditorListener() {
            @Override
            public void onMirrorChanged() {
            }

            @Override
            public void onColorPicked(int newColor) {
                screen.getTool().setColor(newColor);
            }

            @Override
            public void onPixelsChanged() {
                edited = true;
            }

            @Override
            public void onFillStarted() {
            }

            @Override
            public void onUndoPushed() {
            }

            @Override
            public void onDirtyChanged() {
            }

            @Override
            public void onEraseStarted() {
            }
        });
        screen.getTool().setSkin(skin);
    }

    /**
     * The first frame was drawn.
     */
    @Override
    public void onEdited() {
    }

    /**
     * The painted skin as a bitmap; runs on the GL thread, where the skin's pending pixel writes
     * are applied.
     */
    private Bitmap readSkin() {
        EditableSkin skin = screen.getTool().getSkin();
        if (skin == null || skin.isDisposed()) {
            return null;
        }
        return ((PreviewImageSource) skin).toBitmap();
    }

    @Override
    public void onBackPressed() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (screen.hasSelection()) {
                    screen.clearSelection();
                    return;
                }
                final Bitmap result = edited ? readSkin() : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            Intent data = new Intent();
                            data.putExtra("skin_bitmap", result);
                            setResult(RESULT_OK, data);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        });
    }
}
