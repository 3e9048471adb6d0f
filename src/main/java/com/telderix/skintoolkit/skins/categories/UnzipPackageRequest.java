/*
 * Rebuilds the bundled skin categories from the raw categories archive and emits whether the new
 * archive hash was saved. It first deletes the skins of every category not created by the user,
 * wipes the unpacked categories folder, and unzips the archive into the app files directory. Each
 * subfolder holding a manifest.json becomes a category, and each .png in that subfolder becomes a
 * skin of that category. The archive hash is stored last, so an unpack that fails midway leaves
 * the old hash, and the next freshness check treats the archive as old again.
 */
package com.telderix.skintoolkit.skins.categories;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.util.DirectoryResolver;
import com.telderix.skintoolkit.util.StreamUtils;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UnzipPackageRequest extends Observable<Boolean>
{

  public static final String CATEGORIES_FOLDER_NAME = "categories";
  public static final String MANIFEST_JSON_FILE_NAME = "manifest.json";
  /**
   * IsOldPackageRequest reads the hash stored under this key.
   */
  public static final String PREVIOUS_CATEGORY_HASH_KEY = "PREVIOUS_CATEGORY_HASH";

  private static final String TAG = "UnzipPackageRequest";

  /**
   * Parses manifest release dates that carry a numeric zone offset such as +0000.
   */
  static SimpleDateFormat releaseDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

  public UnzipPackageRequest(final Context context)
  {
    super(new OnSubscribe<Boolean>()
    {
      @Override
      public void call(Subscriber<? super Boolean> subscriber)
      {

        try
        {
          CategoryDatabase categoryDatabase = new CategoryDatabase(context);

          // Delete all skins by category
          SkinDatabase skinDatabase = new SkinDatabase(context);

          Cursor cursor = categoryDatabase.queryAll();

          if (cursor.moveToFirst())
          {
            do
            {
              // Skins of user-created categories are kept. For the other categories, only their
              // skins are deleted here.
              if (!CategoryDatabase.fromCursor(cursor).isUserCreated()) skinDatabase.deleteByCategory(CategoryDatabase.fromCursor(cursor).getId());
            }
            while(cursor.moveToNext());
          }
          cursor.close();

          File file = context.getFilesDir();
          File categoriesFolder = new File(file, CATEGORIES_FOLDER_NAME);
          if (categoriesFolder.exists())
          {
            // Removing the old files first stops skins that were dropped from the archive from
            // lingering.
            DirectoryResolver.deleteRecursively(categoriesFolder);
          }

          StreamUtils.unzip(context.getResources().openRawResource(R.raw.categories), file);

          // The archive must create the categories folder inside the files directory, because
          // listFiles is called on it directly.
          for (File categoryFolder : categoriesFolder.listFiles())
          {

            if (categoryFolder.isDirectory())
            {
              File manifestFile = new File(categoryFolder, MANIFEST_JSON_FILE_NAME);
              // Folders without a manifest are skipped entirely, together with their images.
              if (manifestFile.exists())
              {
                SkinCategory skinCategory = null;
                try
                {
                  JSONObject manifestJson = new JSONObject(StreamUtils.readString(new FileInputStream(manifestFile)));

                  // Missing keys fall back to the opt defaults: an empty string, 0 or false.
                  String categoryName = manifestJson.optString("name");
                  int categoryValue = manifestJson.optInt("value");
                  String categoryLegacySku = manifestJson.optString("legacySku");
                  int categoryRanking = manifestJson.optInt("ranking");
                  boolean categoryFeatured = manifestJson.optBoolean("featured");
                  String categoryReleaseDateRaw = manifestJson.optString("release_date");
                  int categoryType = manifestJson.optInt("type");

                  Date releaseDate = null;

                  if (!TextUtils.isEmpty(categoryReleaseDateRaw))
                  {
                    try
                    {
                      releaseDate = releaseDateFormat.parse(categoryReleaseDateRaw);
                    }
                    catch (ParseException e)
                    {
                      // One malformed date aborts the whole unpack before the hash is saved.
                      throw new RuntimeException("Unable to parse date", e);
                    }
                  }
                  else
                  {
                    // Categories with no release date get the epoch instead of null.
                    releaseDate = new Date(0);
                  }

                  skinCategory =
                    new SkinCategory(categoryName, false, categoryLegacySku, categoryValue, categoryRanking,
                      categoryFeatured, releaseDate, categoryType);

                  categoryDatabase.insert(skinCategory);
                }
                catch (JSONException e)
                {
                  throw new RuntimeException("Unable to parse manifest", e);
                }

                // Once category is done, let's insert the rest of the skins
                for (File skinFile : categoryFolder.listFiles())
                {
                  // Only .png files become skins, so manifest.json and any other files are
                  // ignored.
                  if (skinFile.getName().endsWith(".png"))
                  {
                    skinDatabase.insertSkin(new Skin(skinCategory.getId(), skinFile.getAbsolutePath()));
                  }
                }
              }
            }
          }

          // Hashing again after all the inserts ties the stored hash to a completed unpack.
          new ComputeCurrentHashRequest(context).map(new Func1<String, Boolean>()
          {
            @Override
            public Boolean call(String hash)
            {

              // commit writes synchronously and returns true on success, and that flag is the
              // value the subscriber receives.
              return PreferenceManager.getDefaultSharedPreferences(context).edit().putString
                  (PREVIOUS_CATEGORY_HASH_KEY, hash)
                .commit();
            }
          }).subscribe(subscriber);

        }
        catch (IOException e)
        {
          throw new RuntimeException("Unable to unpack zip", e);
        }

      }
    });
  }
}
