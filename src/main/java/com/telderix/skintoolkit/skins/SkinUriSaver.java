/*
 * Imports a skin image chosen through an activity result. The URI's stream is opened via the
 * content resolver, decoded into a bitmap, checked for a known skin size, written to a file, and
 * recorded in the skin database under the category returned by getOwnCategory. Each outcome is
 * reported as a FileImportResult holding an ImportResultType and, on success, the stored Skin.
 */
package com.telderix.skintoolkit.skins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.skins.converter.SkinType;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;
import com.telderix.skintoolkit.skins.importing.ImportResultType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SkinUriSaver {

    private static final String TAG = "SkinUriSaver";

    private Context context;
    private SkinDatabase skinDatabase;
    private CategoryDatabase categoryDatabase;
    private SkinFileSaver skinFileSaver;

    public SkinUriSaver(Context context) {
        this.context = context;
        this.skinFileSaver = new SkinFileSaver(context);
        this.skinDatabase = new SkinDatabase(context);
        this.categoryDatabase = new CategoryDatabase(context);
    }

    /**
     * A non-OK result code, a null intent, or an I/O failure while opening or reading the stream
     * all yield CANCEL. Image problems surface as the result types set in saveSkinFromStream.
     */
    public FileImportResult importFromUri(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    FileImportResult result = saveSkinFromStream(inputStream);
                    inputStream.close();
                    return result;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new FileImportResult(ImportResultType.CANCEL);
    }

    /**
     * Does not close the stream; the caller owns it. Checks run in order: an undecodable image
     * gives WRONG_IMAGE_TYPE, and a size that SkinType.forSize maps to UNDEFINED gives
     * WRONG_IMAGE_SIZE. Otherwise the bitmap is saved and inserted, and SUCCESS carries the
     * inserted skin.
     */
    public FileImportResult saveSkinFromStream(InputStream inputStream) throws IOException {
        FileImportResult result;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            result = new FileImportResult(ImportResultType.WRONG_IMAGE_TYPE);
        } else {
            if (SkinTextureConverter.detactType(bitmap) == SkinType.UNDEFINED) {
                result = new FileImportResult(ImportResultType.WRONG_IMAGE_SIZE);
            } else {
                File file = skinFileSaver.saveSkin(bitmap, "importing");
                SkinCategory category = categoryDatabase.getOwnCategory();
                // The new Skin links the category's id to the saved file's absolute path. The Skin
                // returned by insertSkin is the one the result carries.
                Skin skin = skinDatabase.insertSkin(new Skin(category.getId(), file.getAbsolutePath()));
                result = new FileImportResult(ImportResultType.SUCCESS, skin);
            }
        }
        return result;
    }

    /**
     * Outcome of an import. The skin stays null unless the two-argument constructor is used, which
     * in this code happens only for SUCCESS.
     */
    public static class FileImportResult {

        private ImportResultType resultType;
        private Skin skin;

        public FileImportResult(ImportResultType resultType) {
            this.resultType = resultType;
        }

        public FileImportResult(ImportResultType resultType, Skin skin) {
            this(resultType);
            this.skin = skin;
        }

        public ImportResultType getResultType() {
            return resultType;
        }

        public Skin getSkin() {
            return skin;
        }
    }
}
