/*
 * Login form for uploading one skin file: it fills username and password from the hosting
 * MainActivity, takes the skin path from its arguments and, when the upload button is clicked,
 * hands path and credentials to MainActivity.startUpload and leaves by popping the back stack. It
 * also defines UploadState, the upload phases with display messages, whose ordinals
 * UploadDataSource persists.
 */
package com.telderix.skintoolkit.upload;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;

import java.io.File;

public class UploadSkinFragment extends Fragment implements
        View.OnClickListener {

    protected static final String TAG = "StraightShareSkinActivity";


    protected static final String TASK_DIALOG_TAG = "TASK_DIALOG";

    public static final String SKIN_PATH = "SKIN_PATH";
    public static final String SHARE = "SHARE";

    private LinearLayout loginFormElementsWrapper;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button uploadButton;
    private CheckBox rememberMe;

    private File bitmapAbsolutePosition;

    private MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the hosting activity to be a MainActivity, otherwise attaching throws
        // ClassCastException.
        this.activity = (MainActivity) activity;
        // The handler returns false for every back press.
        this.activity.setBackPressHandler(new MainActivity.BackPressHandler() {

            @Override
            public boolean handleBackPress() {
                return false;
            }
        });
    }


    /**
     * Needs onCreateView to have run, because it reads the edit fields and the file built there;
     * the fragment removes itself right after handing the upload to the activity.
     */
    public void upload() {

        // The first argument is always true here.
        activity.startUpload(true, bitmapAbsolutePosition.getAbsolutePath(), usernameEdit.getText()
                .toString(), passwordEdit.getText().toString());
        activity.getSupportFragmentManager().popBackStack();

    }

    /**
     * UploadDataSource stores these by ordinal, so reordering or inserting constants changes what
     * saved values mean.
     */
    public enum UploadState {
        LOGGING_IN("Logging in.."), UPLOADING("Uploading.."), FAILED("Uploading failed.."), COMPLETED(
                "Uploading completed..");

        private String message;

        private UploadState(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Returns the state with the given ordinal, or null if it is out of range.
         */
        public static UploadState forOrdinal(int ordinal) {
            final UploadState states[] = values();
            // With four constants, ordinals 0 to 3 map to LOGGING_IN through COMPLETED; -1 or 4
            // give null.
            return ordinal >= 0 && ordinal < states.length ? states[ordinal] : null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the upload button has this fragment as its listener, set in onCreateView.
        if (v.getId() == R.id.upload_button)
            upload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_skin, container, false);
        loginFormElementsWrapper = (LinearLayout) view
                .findViewById(R.id.login_form_element_wrapper);
        usernameEdit = (EditText) view.findViewById(R.id.username_field);
        passwordEdit = (EditText) view.findViewById(R.id.password_field);
        uploadButton = (Button) view.findViewById(R.id.upload_button);
        rememberMe = (CheckBox) view.findViewById(R.id.remember_me);

        // Pre-fills the form with the credentials the activity has saved.
        usernameEdit.setText(activity.getSavedUsername());
        passwordEdit.setText(activity.getSavedPassword());

        // The arguments must carry a SKIN_PATH string; that path becomes the file whose absolute
        // path upload sends.
        String path = getArguments().getString(SKIN_PATH);

        this.bitmapAbsolutePosition = new File(path);
        uploadButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
