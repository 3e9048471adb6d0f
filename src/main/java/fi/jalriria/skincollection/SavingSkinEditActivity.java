/*
 * Saving activity whose editor intent comes from ChooseEditorActivity. createIntent builds the
 * launch intent, optionally carrying the bitmap under the "skin_bitmap" key that
 * BaseSavingSkinActivity.onCreate reads.
 */
package fi.jalriria.skincollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import fi.jalriria.skineditorforminecraft.ChooseEditorActivity;

public class SavingSkinEditActivity extends BaseSavingSkinActivity {

    @Override
    protected String getBitmapExtraKey() {
        return "skin_bitmap";
    }

    @Override
    public Intent createEditorIntent(Bitmap bitmap) {
        return ChooseEditorActivity.createIntent(this, bitmap);
    }

    /**
     * Without a bitmap extra, the editor intent is created with a null skin.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SavingSkinEditActivity.class);
    }

    public static Intent createIntent(Context context, Bitmap skinBitmap) {
        Intent intent = createIntent(context);
        intent.putExtra("skin_bitmap", skinBitmap);
        return intent;
    }
}
