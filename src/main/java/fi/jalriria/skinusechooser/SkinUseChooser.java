package fi.jalriria.skinusechooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import fi.jalriria.dialogchooser.ChooserDialogFragment;
import fi.jalriria.play_iap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of this app's activities that use a skin (action "fi.example.USE_SKIN"). The chosen
 * activity gets the skin under "skin_bitmap" and answers with "skin_bitmap" and "flags" (UseOption
 * ordinals). The result goes to the showing fragment or activity, which implements ChooserListener.
 */
public class SkinUseChooser extends ChooserDialogFragment {

    /**
     * Sent as ordinals in the result's "flags", so the order must not change.
     */
    public enum UseOption {
        DELETE,
        FORCE_NEW
    }

    public interface ChooserListener {
        void onSkinChosen(Bitmap skinBitmap, List<UseOption> selectedOptions);

        void onSkinsCleared();
    }

    /**
     * @param excludeChoices class names of use activities to leave out, or null
     */
    public static SkinUseChooser newInstance(Bitmap bitmap, ArrayList<String> excludeChoices) {
        SkinUseChooser fragment = new SkinUseChooser();
        Bundle args = new Bundle();
        args.putParcelable("skin_bitmap", bitmap);
        args.putStringArrayList("filter_activitys", excludeChoices);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), "skin-use-chooser");
    }

    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), "skin-use-chooser");
    }

    private ChooserListener getListener() {
        if (getParentFragment() instanceof ChooserListener) {
            return (ChooserListener) getParentFragment();
        }
        if (getActivity() instanceof ChooserListener) {
            return (ChooserListener) getActivity();
        }
        return null;
    }

    @Override
    protected void onItemSelected(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        List<UseOption> options = new ArrayList<>();
        if (data != null) {
            bitmap = data.getParcelableExtra("skin_bitmap");
            int[] flags = data.getIntArrayExtra("flags");
            if (flags != null) {
                for (int flag : flags) {
                    options.add(UseOption.values()[flag]);
                }
            }
        }
        ChooserListener listener = getListener();
        if (listener != null) {
            listener.onSkinChosen(bitmap, options);
        }
    }

    @Override
    protected void onChooserDismissed() {
        ChooserListener listener = getListener();
        if (listener != null) {
            listener.onSkinsCleared();
        }
    }

    @Override
    protected String getIntentAction() {
        return "fi.example.USE_SKIN";
    }

    @Override
    protected Bundle getIntentExtras() {
        Bundle extras = new Bundle();
        extras.putParcelable("skin_bitmap", getArguments().getParcelable("skin_bitmap"));
        return extras;
    }

    @Override
    protected String getChooserTitle() {
        return getString(R.string.use_skin);
    }
}
