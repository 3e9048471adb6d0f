/*
 * Makes sure at least one user-created skin category exists. When the query finds none, it inserts
 * a default category, saves the decoder's default skin to a file under FIRST_SKIN_NAME, and
 * records that file as a skin of the new category.
 */
package com.telderix.skintoolkit.skins.categories;

import android.content.Context;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.database.skins.SkinDatabase;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinDecoder;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.File;
import java.io.IOException;

public class SkinCategoryExtractor
{

  public static final String FIRST_SKIN_NAME = "First Skin";
  private static final String TAG = "SkinCategoryExtractor";
  private final Context context;

  public SkinCategoryExtractor(Context context)
  {
    this.context = context;
  }

  public void ensureHasOwnCategory(SkinDecoder decoder, SkinFileSaver fileSaver)
  {
    CategoryDatabase categoryDatabase = new CategoryDatabase(context);

    // Only a null result triggers creation. Any other result, even one with no rows, leaves both
    // databases untouched.
    if (categoryDatabase.query("is_user_created=?", new String[] {Integer.toString(1)}, null) == null)
    {

      SkinCategory newCategory = new SkinCategory(context.getString(R.string.default_skin_category_name), true);
      // The category returned by insert is kept because its id is what links the first skin to it.
      newCategory = categoryDatabase.insert(newCategory);


      SkinDatabase skinDatabase = new SkinDatabase(context);

      File firstSkinFile = null;
      try
      {
        firstSkinFile = fileSaver.saveSkin(decoder.decodeDefaultSkin(), FIRST_SKIN_NAME);
        skinDatabase.insertSkin(new Skin(newCategory.getId(), firstSkinFile.getAbsolutePath()));
      }
      catch (Exception e)
      {
        // A failure here leaves the new category in place without a skin.
        e.printStackTrace();
      }


    }
  }
}
