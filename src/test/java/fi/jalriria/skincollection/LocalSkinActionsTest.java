package fi.jalriria.skincollection;

import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_LOCAL_SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import fi.jalriria.AppRunner;
import fi.jalriria.skineditorforminecraft.ChooseEditorActivity;
import fi.jalriria.skineditorforminecraft.SimpleSkinEditActivity;
import fi.jalriria.verticalskincollectionlist.SkinLibrary;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalSkinActionsTest {

    private static VerticalSkinCollectionActivity openLocalSkin() throws InterruptedException {
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        SkinLibrary.row(library, SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0)).performClick();
        return library;
    }

    @Test
    public void editSavesTheSkinBackInPlace() throws Exception {
        String path = SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.RED, 64));
        VerticalSkinCollectionActivity library = openLocalSkin();

        IntentForResult edit = SkinLibrary.choose(library, "Edit");
        Activity saving = SkinLibrary.start(edit.intent);
        IntentForResult chooseEditor = shadowOf(saving).getNextStartedActivityForResult();
        ChooseEditorActivity chooser = SkinLibrary.start(chooseEditor.intent);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SkinLibrary.idle();
        IntentForResult editor = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(SimpleSkinEditActivity.class.getName(), editor.intent.getComponent().getClassName());

        shadowOf(chooser).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("skin_bitmap", SkinLibrary.skin(Color.GREEN, 64)));
        SkinLibrary.deliver(saving, chooseEditor, chooser);
        SkinLibrary.deliver(library, edit, saving);

        assertEquals(1, SkinLibrary.localSkinCount());
        assertEquals(Color.GREEN, SkinLibrary.decode(path).getPixel(3, 3));
    }

    @Test
    public void copyAddsANewLocalSkin() throws Exception {
        String path = SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.RED, 64));
        VerticalSkinCollectionActivity library = openLocalSkin();
        assertEquals(new HashSet<>(Arrays.asList("Edit", "Copy", "Delete", "Print", "Upload", "Wardrobe")), new HashSet<>(SkinLibrary.labels(SkinLibrary.chooser(library))));

        IntentForResult copy = SkinLibrary.choose(library, "Copy");
        SkinLibrary.deliver(library, copy, SkinLibrary.start(copy.intent));

        assertEquals(2, SkinLibrary.localSkinCount());
        assertTrue(SkinLibrary.position(library, TYPE_LOCAL_SKIN, 1) > 0);
        assertEquals(Color.RED, SkinLibrary.decode(path).getPixel(3, 3));
    }

    @Test
    public void deleteRemovesTheSkinFromTheList() throws Exception {
        SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.RED, 64));
        VerticalSkinCollectionActivity library = openLocalSkin();

        IntentForResult delete = SkinLibrary.choose(library, "Delete");
        SkinLibrary.deliver(library, delete, SkinLibrary.start(delete.intent));

        assertEquals(0, SkinLibrary.localSkinCount());
        assertEquals(-1, SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0));
    }
}
