/*
 * Builds a full skin texture at the layout's size by drawing each part's per-side, per-layer
 * bitmaps at the positions the configuration gives. Left parts are dropped for the 64x32 layout.
 * In the 64x64 layout, a missing left part is drawn from getOtherPart's data, mirrored
 * horizontally. Any other missing part makes the call fail.
 */
package com.telderix.skintoolkit.skins.converter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.Map;

public class SkinTextureDecoder
{
  public static Bitmap decodeSkin(Map<PartType, Map<SideType, Map<Integer, Bitmap>>> skinData, SkinType skinType,
    SkinConfiguration skinConfiguration)
  {

    // ARGB_8888 leaves every pixel that no part covers transparent.
    Bitmap skinBitmap = Bitmap.createBitmap(skinType.getWidth(), skinType.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(skinBitmap);

    for (PartType partType : PartType.values())
    {
      System.out.println(partType.getHumanReadableName() + " left: " + PartType.isLeft(partType));
      Map<SideType, Map<Integer, Bitmap>> sideTypeMapMap = skinData.get(partType);

      boolean mirrored = false;

      if (PartType.isLeft(partType))
      {
        System.out.println("left bro, left!");
        if (skinType == SkinType.PRE_1_8)
        {
          // Left parts are never drawn into the 64x32 layout, even when data for them exists.
          continue;
        }
        else
        {
          if (sideTypeMapMap == null)
          {
            // Post 1.8, we'll flip the other part if present.
            sideTypeMapMap = skinData.get(partType.getOtherPart());
            mirrored = true;
            System.out.println("flippin'");
          }
        }
      }

      // This is reached for a non-left part with no data, or for a left part whose opposite part
      // is also missing.
      if (sideTypeMapMap == null)
      {
        throw new RuntimeException("Missing required data: " + partType);
      }

      for (SideType sideType : SideType.values())
      {

        // Every side of a drawn part needs an entry here, because a missing side fails at size()
        // below.
        Map<Integer, Bitmap> bitmapData = sideTypeMapMap.get(sideType);
        SkinPart skinPart = skinConfiguration.forPartType(partType);

        // In the old layout every non-head layer is drawn at the layer-0 bounds, layer 0 first,
        // so the second layer ends on top.
        if (skinType == SkinType.PRE_1_8 && partType != PartType.HEAD)
        {
          Bounds bounds = skinPart.forSideType(sideType, 0);
          // Layers are read by key from 0 up to size - 1, so the keys must run from 0 without
          // gaps.
          for (int i = 0; i < bitmapData.size(); i++)
          {
            canvas.drawBitmap(mirrored ? getFlipped(bitmapData.get(i)) : bitmapData.get(i), bounds.getxOffset(),
              bounds.getyOffset(), null);
          }

        }
        else
        {
          if (sideType == SideType.BACK && partType == PartType.LEFT_LEG)
          {
            System.out.println("back - left leg");
          }
          for (int i = 0; i < bitmapData.size(); i++)
          {
            Bitmap bitmap = bitmapData.get(i);

            if (mirrored)
            {
              bitmap = getFlipped(bitmap);
            }

            // Each layer here has its own bounds, so each layer lands at its own position.
            Bounds bounds = skinPart.forSideType(sideType, i);

            if (bounds.getxOffset() == 4 && bounds.getyOffset() == 48)
            {
              System.out.println(partType + " " + sideType + " @" + i);
            }

            canvas.drawBitmap(bitmap, bounds.getxOffset(), bounds.getyOffset(), null);
          }
        }


      }
    }

    return skinBitmap;
  }

  /**
   * Returns a horizontally mirrored copy. Scaling x by -1 and then shifting by the width maps x to
   * width - x, so in a 4-pixel-wide bitmap column 0 ends up in column 3.
   */
  private static Bitmap getFlipped(Bitmap source)
  {
    Matrix matrix = new Matrix();
    matrix.setScale(-1f, 1f);
    matrix.postTranslate(source.getWidth(), 0f);
    Bitmap result =
      Bitmap.createBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false));
    return result;
  }
}
