package com.telderix.skintoolkit.chooser;

import com.telderix.skintoolkit.R;

/**
 * The actions offered for one skin, in list order, with their labels and icons.
 */
public enum SkinAction {
    USE_SKIN(R.string.skin_action_use, R.drawable.toolkit_action_use),
    EDIT_SKIN(R.string.skin_action_edit, R.drawable.toolkit_action_edit),
    PRINT_SKIN(R.string.skin_action_print, R.drawable.toolkit_action_print),
    DELETE_ACTION(R.string.skin_action_delete, R.drawable.toolkit_action_delete),
    COPY_ACTION(R.string.skin_action_copy, R.drawable.toolkit_action_copy),
    PLAY_WITH_SKIN(R.string.skin_action_play, R.drawable.toolkit_action_play),
    EXPORT_SKIN(R.string.skin_action_export, R.drawable.toolkit_action_export),
    APPLY_ARMOUR(R.string.skin_action_armour, R.drawable.toolkit_action_armour);

    private final int labelId;
    private final int iconId;

    SkinAction(int labelId, int iconId) {
        this.labelId = labelId;
        this.iconId = iconId;
    }

    public static SkinAction[] getActions() {
        return values();
    }

    public static int[] getLabels() {
        int[] labels = new int[values().length];
        for (SkinAction action : values()) {
            labels[action.ordinal()] = action.labelId;
        }
        return labels;
    }

    public static int[] getIcons() {
        int[] icons = new int[values().length];
        for (SkinAction action : values()) {
            icons[action.ordinal()] = action.iconId;
        }
        return icons;
    }
}
