/*
 * Runs the 2D skin editor screen. It creates a painter view that shares one SkinEditor state
 * object with this activity, and it wraps loaded bitmaps in BitmapSkin. When an animation is
 * requested, it asks whether to open the 3D editor. The awaitingAnimationChoice flag routes dialog
 * button callbacks: while it is set they answer that question, and otherwise they go to the base
 * class.
 */
package fi.jalriria.skineditorforminecraft;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.badlogic.gdx.backends.android.ComplexSkinEditActivity;

import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.play_iap.R;

public class SimpleSkinEditActivity extends SkinEditActivity {

    private SimpleSkinEditorPainterView painterView;
    private SkinEditor editorState = new SkinEditor();
    /**
     * Set only while the animation dialog is open; each button clears it, so later dialogs reach
     * the base handlers.
     */
    boolean awaitingAnimationChoice = false;

    @Override
    public View createEditorView() {
        // getEditorView returns null until this has created the view.
        painterView = new SimpleSkinEditorPainterView(this);
        painterView.setEditorState(editorState);
        editorState.setListener(paintListener);
        return painterView;
    }

    @Override
    public SkinEditor getSkinEditor() {
        return editorState;
    }

    @Override
    public fi.jalriria.skin3.SkinEditor getEditorView() {
        return painterView;
    }

    @Override
    public void attachEditorView() {
        super.attachEditorView();
    }

    @Override
    public void onEdited() {
    }

    @Override
    void refreshSkin() {
        super.refreshSkin();
        // The painter view is redrawn after the base refresh; postInvalidate may also be called
        // off the UI thread.
        painterView.postInvalidate();
    }

    @Override
    public void onAnimationRequested(String animation) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.open_three_dee_for_animation, R.string.yes, R.string.no);
        dialog.show(this);
        awaitingAnimationChoice = true;
    }


    @Override
    public void onNeutral(boolean[] itemChecks) {
        if(awaitingAnimationChoice) {
            awaitingAnimationChoice = false;
        } else {
            super.onNeutral(itemChecks);
        }
    }

    @Override
    public void onNegative(boolean[] itemChecks) {
        if(awaitingAnimationChoice) {
            awaitingAnimationChoice = false;

        } else {
            super.onNegative(itemChecks);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the single-part view and returns to the whole face; only with no part
        // selected does the normal back handling run.
        if(!painterView.clearPartIfSelected()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void loadBitmap(Bitmap bitmap) {
        super.loadBitmap(bitmap);
        // loadBitmap can run before createEditorView has created the view.
        if(painterView != null) {
            painterView.postInvalidate();
        }
    }

    @Override
    public void applyBitmap(Bitmap bitmap, ResultCallback<EditableSkin> callback) {
        // The callback runs synchronously with a wrapper around a mutable copy; the passed bitmap
        // itself is not kept.
        callback.onResult(new BitmapSkin(bitmap));
    }

    @Override
    public void onPositive(boolean[] itemChecks) {
        if(awaitingAnimationChoice) {
            // The cast holds when the skin was set through applyBitmap, which creates a
            // BitmapSkin.
            Bitmap skinBitmap = ((BitmapSkin)editorState.getSkin()).getBitmap();
            Intent intent = ComplexSkinEditActivity.createIntent(this, skinBitmap);
            // This class has no onActivityResult of its own, so the result for 45345 goes to the
            // inherited handling.
            startActivityForResult(intent, 45345);
            awaitingAnimationChoice = false;
        } else {
            super.onPositive(itemChecks);
        }
    }

    public static Intent createIntent(Context context, Bitmap skinBitmap) {
        Intent intent = createIntent(context);
        if(skinBitmap != null) {
            intent.putExtra("skin_bitmap", skinBitmap);
        }
        return intent;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SimpleSkinEditActivity.class);
    }
}
