package com.telderix.skintoolkit;

import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;

import java.util.List;

/**
 * Manages categories of skins.
 */
public class SkinCategoryManager {
    private static final String TAG = "SkinCategoryManager";

    private List<SkinCategory> categories;

    public SkinCategoryManager(List<SkinCategory> categories) {
        // The list is stored, not copied, so outside changes to it show up here.
        this.categories = categories;
    }

    /**
     * Index 0 must be the My Skins category, or this throws. An empty list also throws.
     */
    public SkinCategory getMySkinCategory() {
        SkinCategory category = categories.get(0);
        if (category.isMySkins()) {
            return category;
        } else {
            throw new RuntimeException("Category at index 0 isn't my skins.. wat");
        }
    }

    /**
     * Gets the total number of skins across all categories.
     * @return Size of the total number of skins across all categories.
     */
    public int getSize() {
        int counter = 0;
        for (SkinCategory skinCategory : categories) {
            counter += skinCategory.getSkinSource().getNumberOfSkins();
        }
        return counter;
    }

    /**
     * Gets a skin for a position.
     *
     * @param position Position to get the skin for.
     * @return The skin if the skin can be found, null otherwise.
     */
    public Skin getSkinForPosition(int position) {
        // Returns null for a position past the last skin.
        int sum = 0;
        int offset = 0;

        // First we need to find what category this skin corresponds to.
        for (SkinCategory category : categories) {
            final int size = category.getSkinSource().getNumberOfSkins();
            if (position < sum + size) {
                offset = position - sum;
                return category.getSkinSource().getSkinAt(offset);
            }
            sum += size;
        }

        return null;
    }

    /**
     * Gets the corresponding category for a position.
     *
     * @param position Position to get the category at.
     * @return The category we found for this position.
     */
    public SkinCategory getCategoryForPosition(int position) {

        int categoryId = getCategoryIdForPosition(position);
        return categories.get(categoryId);
    }

    /**
     * Gets the id of the category for a particular position.
     * @param position Position to get the category for.
     * @return The id of the category we found.
     */
    public int getCategoryIdForPosition(int position) {
        // A position past the last skin falls back to category 0.
        int sum = 0;

        // First we need to find what category this skin corresponds to.
        for (int i = 0; i < categories.size(); i++) {
            SkinCategory category = categories.get(i);
            final int size = category.getSkinSource().getNumberOfSkins();
            if (position < sum + size) {
                return i;
            }
            sum += size;
        }

        return 0;
    }

    /**
     * Gets the offset for a particular position.
     * @param position The position to look for.
     * @return The offset found.
     */
    public int getOffsetForPosition(int position) {
        // Returns the skin index where the matching category starts, not the offset within it. For
        // sizes 3 and 2, position 4 gives 3. A position past the end gives 0.
        int sum = 0;
        int offset = 0;

        // First we need to find what category this skin corresponds to.
        for (int i = 0; i < categories.size(); i++) {
            SkinCategory category = categories.get(i);
            final int size = category.getSkinSource().getNumberOfSkins();
            if (position < sum + size) {
                offset = sum;
                return offset;
            }
            sum += size;
        }

        return 0;
    }

    /**
     * Gets the index of the specified {@link com.telderix.skintoolkit.skins.SkinCategory}.
     */
    public int indexOf(SkinCategory skinCategory) {
        return categories.indexOf(skinCategory);
    }


    public SkinCategory forId(int id) {
        return categories.get(id);
    }

    public int getNumCategories() {
        return categories.size();
    }

    public SkinCategory getCategory(int category) {
        return categories.get(category);
    }

    public List<SkinCategory> getCategories() {
        return categories;
    }
}
