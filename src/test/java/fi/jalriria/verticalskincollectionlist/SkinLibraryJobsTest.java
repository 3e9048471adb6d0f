package fi.jalriria.verticalskincollectionlist;

import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_LOCAL_SKIN;
import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import fi.jalriria.AppRunner;
import fi.jalriria.StubServer;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;
import fi.jalriria.purchases.StoreProvider;
import fi.jalriria.skincollection.SavingSkinEditActivity;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skineditorforminecraft.ChooseEditorActivity;
import fi.jalriria.skineditorforminecraft.SimpleSkinEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp", shadows = fi.jalriria.Device.ImageDecoding.class)
public class SkinLibraryJobsTest {

    private static String firstLocalSkinPath() {
        return SkinLibrary.dataStore().select(LocalSkinEntity.class).get().first().getPath();
    }

    @Test
    public void freeCollectionSkinLoadsFromTheServerIntoTheUseChooser() throws Exception {
        StubServer.start();
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        SkinLibrary.row(library, SkinLibrary.position(library, TYPE_SKIN, 0)).performClick();

        assertFalse(SkinLibrary.labels(SkinLibrary.chooser(library)).contains("Delete"));
        IntentForResult copy = SkinLibrary.choose(library, "Copy");
        SkinLibrary.deliver(library, copy, SkinLibrary.start(copy.intent));

        assertEquals(1, SkinLibrary.localSkinCount());
        Bitmap served = SkinLibrary.decode("stubs/server/files/skins/classic/classic_0.png");
        Bitmap saved = SkinLibrary.decode(firstLocalSkinPath());
        for (int i = 0; i < 64 * 64; i++) {
            if (Color.alpha(served.getPixel(i % 64, i / 64)) == 255) {
                assertEquals(served.getPixel(i % 64, i / 64), saved.getPixel(i % 64, i / 64));
            }
        }
    }

    @Test
    public void lockedSkinStartsThePurchaseAndStaysLockedUntilOwned() throws Exception {
        StubServer.start();
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        int knight = SkinLibrary.position(library, TYPE_SKIN, 20);
        View tile = SkinLibrary.row(library, knight);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.lock).getVisibility());
        tile.performClick();

        Intent purchase = shadowOf(library).getNextStartedActivity();
        assertEquals(PurchaseItemActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("Knights", purchase.getStringExtra("purchase_name"));
        Activity item = SkinLibrary.start(purchase);
        // too few coins: a coin pack is offered, and billing answers unpaid
        IntentForResult coins = shadowOf(item).getNextStartedActivityForResult();
        shadowOf(item).receiveResult(coins.intent, Activity.RESULT_CANCELED, null);
        SkinLibrary.idle();
        assertTrue(item.isFinishing());

        assertEquals(View.VISIBLE, SkinLibrary.row(library, knight).findViewById(R.id.lock).getVisibility());
        assertNull(library.getSupportFragmentManager().findFragmentByTag("skin-use-chooser"));

        // owned (set by the test): the skin opens in the use chooser
        ((StoreProvider) ApplicationProvider.getApplicationContext()).getPurchaseStore().addItems(PurchaseType.SKIN_PACK, 2, 1);
        SkinLibrary.row(library, knight).performClick();
        assertTrue(SkinLibrary.labels(SkinLibrary.chooser(library)).contains("Copy"));
    }

    @Test
    public void createSkinGoesThroughTheEditorToANewLocalSkin() throws Exception {
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        library.findViewById(R.id.create_skin_button).performClick();

        IntentForResult saving = shadowOf(library).getNextStartedActivityForResult();
        Activity savingActivity = SkinLibrary.start(saving.intent);
        IntentForResult chooseEditor = shadowOf(savingActivity).getNextStartedActivityForResult();
        ChooseEditorActivity chooser = SkinLibrary.start(chooseEditor.intent);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SkinLibrary.idle();
        IntentForResult editor = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(SimpleSkinEditActivity.class.getName(), editor.intent.getComponent().getClassName());

        shadowOf(chooser).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("skin_bitmap", SkinLibrary.skin(Color.MAGENTA, 64)));
        SkinLibrary.deliver(savingActivity, chooseEditor, chooser);
        SkinLibrary.deliver(library, saving, savingActivity);

        assertEquals(1, SkinLibrary.localSkinCount());
        assertTrue(SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0) > 0);
        assertEquals(Color.MAGENTA, SkinLibrary.decode(firstLocalSkinPath()).getPixel(1, 1));
    }

    @Test
    public void fourthSkinWithoutPremiumShowsTheThreeSkinDialog() throws Exception {
        for (int i = 0; i < 3; i++) {
            SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.RED, 64));
        }
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        library.findViewById(R.id.create_skin_button).performClick();

        IntentForResult premium = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(7998, premium.requestCode);
        shadowOf(library).receiveResult(premium.intent, Activity.RESULT_CANCELED, null);
        SkinLibrary.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(library.getString(R.string.sorry_free_users_can_only_create_3_skins_at_a_time),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Subscribe", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SkinLibrary.idle();
        assertEquals(premium.intent.getComponent(), shadowOf(library).getNextStartedActivity().getComponent());
        assertEquals(3, SkinLibrary.localSkinCount());
    }

    /** Picks an image in the gallery step of the import and returns what the import answers. */
    private static Activity importImage(VerticalSkinCollectionActivity library, IntentForResult[] gallery, Bitmap image) throws Exception {
        shadowOf(library).clickMenuItem(R.id.import_from_file);
        gallery[0] = shadowOf(library).getNextStartedActivityForResult();
        Activity pick = SkinLibrary.start(gallery[0].intent);
        IntentForResult picker = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(library.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pick).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        SkinLibrary.idle();
        return pick;
    }

    @Test
    public void importFromFileTurnsA64x32ImageInto64x64() throws Exception {
        Bitmap legacy = SkinLibrary.skin(Color.WHITE, 32);
        legacy.setPixel(5, 25, Color.BLUE); // the right leg's front
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        IntentForResult[] gallery = new IntentForResult[1];
        Activity pick = importImage(library, gallery, legacy);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        SkinLibrary.deliver(library, gallery[0], pick);

        IntentForResult editor = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(SavingSkinEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        Bitmap skin = editor.intent.getParcelableExtra("skin_bitmap");
        assertEquals(64, skin.getHeight());
        // mirrored into the left leg's front, which 64x32 skins lack
        assertEquals(Color.BLUE, skin.getPixel(22, 57));
    }

    @Test
    public void importRefusesOtherSizesWithItsMessage() throws Exception {
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        IntentForResult[] gallery = new IntentForResult[1];
        Bitmap image = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Activity pick = importImage(library, gallery, image);

        assertEquals("The image you picked is not a valid skin.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        SkinLibrary.deliver(library, gallery[0], pick);
        assertNull(shadowOf(library).getNextStartedActivityForResult());
    }
}
