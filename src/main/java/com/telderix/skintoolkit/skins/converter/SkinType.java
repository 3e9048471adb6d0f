/*
 * Names the two skin texture layouts by their pixel size, 64x32 and 64x64, with UNDEFINED standing
 * for any other size.
 */
package com.telderix.skintoolkit.skins.converter;

public enum SkinType
{
  PRE_1_8(64, 32),
  POST_1_8(64, 64),
  UNDEFINED;

  private int width, height;

  SkinType()
  {
  }

  SkinType(int width, int height)
  {

    this.width = width;
    this.height = height;
  }

  /**
   * Matches exact width and height. UNDEFINED keeps its fields at 0.
   */
  public static SkinType forSize(int width, int height)
  {
    for (SkinType skinType : SkinType.values())
    {
      if (skinType.width == width && skinType.height == height)
      {
        return skinType;
      }
    }
    return UNDEFINED;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * UNDEFINED maps to PRE_1_8.
   */
  public SkinType getOtherType()
  {
    return this == PRE_1_8 ? POST_1_8 : PRE_1_8;
  }

  public int getWidth()
  {
    return width;
  }
}
