/*
 * Holds nine int constants in ascending name order. Their values run without a gap from 0x7f0d0000
 * to 0x7f0d0008.
 */
package fi.jalriria.play_iap;

public final class Menu2 {
    public static final int coin_menu=0x7f0d0000;

    public static final int editor_menu=0x7f0d0001;

    public static final int pack_context_menu=0x7f0d0002;

    public static final int pack_list_menu=0x7f0d0003;

    public static final int root_menu=0x7f0d0004;

    public static final int setup_storage_guide_menu=0x7f0d0005;

    public static final int skin_context_menu=0x7f0d0006;

    public static final int skin_list_menu=0x7f0d0007;

    /**
     * The last value is the field's position minus one: 9 − 1 = 8. No other class here uses the
     * high half 0x7f0d, so no value repeats elsewhere.
     */
    public static final int wardrobe_menu=0x7f0d0008;
}
