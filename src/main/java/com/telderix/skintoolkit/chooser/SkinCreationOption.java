package com.telderix.skintoolkit.chooser;

import com.telderix.skintoolkit.R;

/**
 * The ways to create a skin, in list order, with their titles and icons.
 */
public enum SkinCreationOption {
    IMPORT_FROM_STORAGE(R.string.skin_creation_import_file, R.drawable.toolkit_action_export),
    STEAL_SKIN(R.string.skin_creation_player, R.drawable.toolkit_action_use),
    START_FROM_SCRATCH(R.string.skin_creation_scratch, R.drawable.toolkit_action_edit),
    USE_EXISTING_SKIN_AS_TEMPLATE(R.string.skin_creation_template, R.drawable.toolkit_action_copy);

    private final int titleId;
    private final int iconId;

    SkinCreationOption(int titleId, int iconId) {
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public static int[] getTitleIds() {
        int[] titles = new int[values().length];
        for (SkinCreationOption option : values()) {
            titles[option.ordinal()] = option.titleId;
        }
        return titles;
    }

    public static int[] getIconIds() {
        int[] icons = new int[values().length];
        for (SkinCreationOption option : values()) {
            icons[option.ordinal()] = option.iconId;
        }
        return icons;
    }
}
