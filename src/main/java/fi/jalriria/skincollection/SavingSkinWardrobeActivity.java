/*
 * Saving activity that opens WardrobeActivity as its editor and reads the edited skin back from
 * the "skin_bitmap" extra.
 */
package fi.jalriria.skincollection;

import android.content.Intent;
import android.graphics.Bitmap;

import fi.jalriria.wardrobe.WardrobeActivity;

public class SavingSkinWardrobeActivity extends BaseSavingSkinActivity {

    @Override
    protected String getBitmapExtraKey() {
        return "skin_bitmap";
    }

    @Override
    public Intent createEditorIntent(Bitmap bitmap) {
        return new Intent(WardrobeActivity.createIntent(this, bitmap));
    }
}
