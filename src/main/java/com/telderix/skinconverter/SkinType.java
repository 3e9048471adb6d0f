/*
 * Skin layouts identified by pixel size: 64x32, 64x64, and UNDEFINED for any other size.
 */
package com.telderix.skinconverter;

/**
 * The type of skin
 */
public enum SkinType {
    PRE_1_8(64, 32),

    POST_1_8(64, 64),

    /**
     * UNDEFINED uses the no-argument constructor, so its width and height stay 0.
     */
    UNDEFINED;

    private int width;
    private int height;

    SkinType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    SkinType() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Any value other than PRE_1_8, including UNDEFINED, maps to PRE_1_8.
     */
    public SkinType getOtherType() {
        return this == SkinType.PRE_1_8 ? SkinType.POST_1_8 : SkinType.PRE_1_8;
    }

    /**
     * Returns the first exact match in declaration order; UNDEFINED's 0x0 matches only a zero-size
     * input.
     */
    public static SkinType forSize(int width, int height) {
        for (SkinType skinType : values()) {
            if (skinType.width == width && skinType.height == height) return skinType;
        }

        return SkinType.UNDEFINED;
    }
}
