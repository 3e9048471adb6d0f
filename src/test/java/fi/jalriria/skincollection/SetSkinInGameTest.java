package fi.jalriria.skincollection;

import static fi.jalriria.verticalskincollectionlist.SkinLibrary.TYPE_LOCAL_SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import fi.jalriria.AppRunner;
import fi.jalriria.Device;
import fi.jalriria.minecraft.MinecraftLaunchHelper;
import fi.jalriria.verticalskincollectionlist.SkinLibrary;
import fi.jalriria.verticalskincollectionlist.VerticalSkinCollectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SetSkinInGameTest {

    private static final File GAME = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe");

    @Before
    public void runWork() {
        SkinLibrary.useTestWorkManager();
    }

    private static void installGame() {
        Device.installGame(ApplicationProvider.getApplicationContext());
    }

    private static VerticalSkinCollectionActivity openLocalSkin() throws Exception {
        SkinLibrary.addLocalSkin(SkinLibrary.skin(Color.BLUE, 64));
        VerticalSkinCollectionActivity library = SkinLibrary.open();
        SkinLibrary.row(library, SkinLibrary.position(library, TYPE_LOCAL_SKIN, 0)).performClick();
        return library;
    }

    @Test
    public void setInGameWritesTheSkinAndOptionsThenPlays() throws Exception {
        installGame();
        GAME.mkdirs();
        Files.write(new File(GAME, "options.txt").toPath(), "game_skintypefull:Standard_Steve\ngame_recentskin1:Standard_Alex\nctrl_sensitivity:0.5\n".getBytes(StandardCharsets.UTF_8));
        VerticalSkinCollectionActivity library = openLocalSkin();

        IntentForResult set = SkinLibrary.choose(library, "Set in game");
        Activity use = SkinLibrary.start(set.intent);
        SkinLibrary.waitFor("the play question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals(Color.BLUE, SkinLibrary.decode(new File(GAME, "custom.png").getPath()).getPixel(5, 5));
        String options = new String(Files.readAllBytes(new File(GAME, "options.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(options, options.contains("game_skintypefull:c18e65aa-7b21-4637-9b63-8ad63622ef01_Custom\n"));
        assertTrue(options, options.contains("game_recentskin1:Standard_Steve\n"));
        assertTrue(options, options.contains("game_recentskin2:Standard_Alex\n"));
        assertTrue(options, options.contains("ctrl_sensitivity:0.5\n"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SkinLibrary.idle();
        assertTrue(use.isFinishing());
        Activity launcher = SkinLibrary.start(shadowOf(use).getNextStartedActivity());
        Intent play = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MinecraftLaunchHelper.MINECRAFT_PACKAGE, play.getComponent().getPackageName());
    }

    @Test
    public void setInGameNeedsTheGameAndItsOptions() throws Exception {
        VerticalSkinCollectionActivity library = openLocalSkin();
        assertFalse(SkinLibrary.labels(SkinLibrary.chooser(library)).contains("Set in game"));

        // installed but never started: no options.txt yet
        installGame();
        Activity use = SkinLibrary.start(new Intent(library, UseMCPEActivity.class).putExtra("skin_bitmap", SkinLibrary.skin(Color.BLUE, 64)));
        SkinLibrary.waitFor("the failure", use::isFinishing);
        assertEquals("Could not update the skin", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(use).getResultCode());
    }
}
