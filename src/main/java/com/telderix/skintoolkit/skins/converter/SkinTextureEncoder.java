/*
 * Splits a skin image into bitmaps per part, side and layer, cropping the rectangle the
 * configuration gives for layers 0 and 1. Rectangles that do not fit the image are left out, as
 * are parts the configuration lacks. Sides or parts left with nothing are not added, so the result
 * holds only what the image actually contains.
 */
package com.telderix.skintoolkit.skins.converter;

import android.graphics.Bitmap;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.HashMap;
import java.util.Map;

public class SkinTextureEncoder
{

  public static Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encode(Bitmap skinImage,
    SkinConfiguration skinConfiguration)
  {
    Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encodedSkin = new HashMap<>();

    for (PartType partType : PartType.values())
    {
      Map<SideType, Map<Integer, Bitmap>> partBitmaps = new HashMap<>();
      for (SideType sideType : SideType.values())
      {

        Map<Integer, Bitmap> sideBitmaps = new HashMap<>();
        for (int i = 0; i < 2; i++)
        {
          SkinPart skinPart = skinConfiguration.forPartType(partType);
          if (skinPart != null)
          {
            Bounds bounds = skinPart.forSideType(sideType, i);

            // Ensure drawable part actually fits in the image being decoded

            if (skinImage.getWidth() >= bounds.getxOffset() + bounds.getWidth() &&
              skinImage.getHeight() >= bounds.getyOffset() + bounds.getHeight())
            {

              if (i == 1)
              {
                System.out.println(partType + ", " + sideType + " " + i);
              }
              sideBitmaps.put(i, Bitmap
                .createBitmap(skinImage, bounds.getxOffset(), bounds.getyOffset(), bounds.getWidth(),
                  bounds.getHeight()));
            }
          }
        }
        // Empty maps are omitted, so callers can detect a missing side or part with a null lookup.
        if (sideBitmaps.size() > 0)
        {
          partBitmaps.put(sideType, sideBitmaps);
        }
      }
      if (partBitmaps.size() > 0)
      {
        encodedSkin.put(partType, partBitmaps);
      }
    }
    return encodedSkin;
  }


}
