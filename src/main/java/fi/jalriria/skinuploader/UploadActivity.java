/*
 * Drives sign-in and skin upload from one screen. Pressing login enqueues AuthenticationWorker and
 * observes it through WorkManager LiveData. When sign-in succeeds, the remembered credentials are
 * stored or removed according to the checkbox, and UploadSkinWorker is enqueued with the skin
 * bitmap passed in the launching intent. The upload's outcome either finishes the activity with a
 * toast or, when the worker reports requires_login, returns to the login form. The two work ids
 * are the shared state: they decide which layouts showLoginForm shows, and they are saved in the
 * instance state so the observers reattach after the activity is recreated.
 */
package fi.jalriria.skinuploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdActivity;
import fi.jalriria.play_iap.R;

import java.util.UUID;

public class UploadActivity extends AdActivity {
    private EditText usernameEditText, passwordEditText;
    private Button loginButton;
    private String savedUsername, savedPassword;
    private SharedPreferences preferences;
    private CheckBox rememberCheckBox;
    private TextView forgetPasswordView, useWebBrowserView, linkDividerView, errorTextView;
    private LinearLayout loginLayout;
    private LinearLayout statusLayout;
    private LinearLayout loginProgressLayout;

    private Bitmap skinBitmap;

    private UUID authenticationWorkId;
    private UUID uploadWorkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers are attached before setContentView. This works because LiveData delivers
        // changes only once this activity is started, which is after onCreate has assigned the
        // views the callbacks use. Each observe method does nothing when its id is null.
        if (savedInstanceState != null) {
            authenticationWorkId = (UUID) savedInstanceState.getSerializable("authentication_work_id");
            observeAuthentication();
            uploadWorkId = (UUID) savedInstanceState.getSerializable("upload_work_id");
            observeUpload();
        }

        // Held until authentication succeeds, when startUpload compresses it into the upload
        // request.
        skinBitmap = getIntent().getParcelableExtra("skin_bitmap");

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setContentView(R.layout.activity_upload);

        statusLayout = findViewById(R.id.status_layout);
        loginLayout = findViewById(R.id.login_layout);
        forgetPasswordView = findViewById(R.id.forget_my_password);
        linkDividerView = findViewById(R.id.link_divider);
        useWebBrowserView = findViewById(R.id.use_web_browser);
        usernameEditText = findViewById(R.id.username_edit_text);
        passwordEditText = findViewById(R.id.password_edit_password);
        loginButton = findViewById(R.id.login_button);
        rememberCheckBox = findViewById(R.id.remember_my_credentials_checkbox);
        errorTextView = findViewById(R.id.error_text_view);
        loginProgressLayout = findViewById(R.id.login_progress_layout);

        // These default to empty strings when nothing is remembered, so the login click, which
        // compares typed text against them, treats any non-empty entry as changed.
        savedUsername = preferences.getString("username", "");
        savedPassword = preferences.getString("password", "");

        usernameEditText.setText(savedUsername);
        passwordEditText.setText(savedPassword);

        boolean rememberCredentials = preferences.getBoolean("remember_credentials", false);
        rememberCheckBox.setChecked(rememberCredentials);

        // Sets the visibility of the login, status and progress layouts from the work ids restored
        // above.
        showLoginForm();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    /**
     * Watches the pending authentication work until it reaches a finished state. SUCCEEDED leads
     * on to the upload; FAILED and CANCELLED both show the error text and bring back the login
     * button. The id is cleared in either case so that showLoginForm and onSaveInstanceState stop
     * treating the work as pending.
     */
    private void observeAuthentication() {
        if (authenticationWorkId != null) {
            WorkManager.getInstance()
                    .getWorkInfoByIdLiveData(authenticationWorkId)
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo != null && workInfo.getState().isFinished()) {
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    logUploadEvent("authentication_succeeded");
                                    authenticationWorkId = null;
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Credentials are written only after a successful sign-in and
                                    // only when the checkbox is ticked; otherwise any stored pair
                                    // is removed.
                                    if (rememberCheckBox.isChecked()) {
                                        editor
                                                .putString("username", usernameEditText.getText().toString())
                                                .putString("password", passwordEditText.getText().toString());
                                    } else {
                                        editor
                                                .remove("username")
                                                .remove("password");
                                    }

                                    editor.putBoolean("remember_credentials", rememberCheckBox.isChecked()).apply();
                                    // Starts the upload and swaps the login layout for the status
                                    // layout while it runs.
                                    startUpload();
                                    setStatusVisible(true);
                                } else {
                                    logUploadEvent("authentication_failed");
                                    authenticationWorkId = null;
                                    SharedPreferences.Editor editor = preferences.edit();
                                    boolean rememberCredentials = rememberCheckBox.isChecked();
                                    editor.putBoolean("remember_credentials", rememberCredentials);
                                    // On failure nothing new is stored, but an unticked box still
                                    // clears credentials that were saved earlier.
                                    if (!rememberCredentials) {
                                        editor
                                                .remove("username")
                                                .remove("password");
                                    }

                                    editor.apply();

                                    errorTextView.setVisibility(View.VISIBLE);
                                    setLoginInProgress(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Watches the upload work until it is finished. The requires_login flag is checked before the
     * state because UploadSkinWorker sets it on a failed result. In that case the id is cleared
     * first, so showLoginForm hides the status layout and offers the login form again. Otherwise
     * success or failure is reported with a toast and the activity closes.
     */
    private void observeUpload() {
        if (uploadWorkId != null) {
            WorkManager.getInstance()
                    .getWorkInfoByIdLiveData(uploadWorkId)
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo != null && workInfo.getState().isFinished()) {
                                if (workInfo.getOutputData().getBoolean("requires_login", false)) {
                                    logUploadEvent("login_required");
                                    uploadWorkId = null;
                                    showLoginForm();
                                } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    logUploadEvent("upload_succesful");
                                    Toast.makeText(UploadActivity.this, R.string.skin_successfully_updated, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    logUploadEvent("upload_failed");
                                    Toast.makeText(UploadActivity.this, R.string.skin_update_failed, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Stores the new work id before observing, since observeUpload reads the field and ignores a
     * null id.
     */
    private void startUpload() {
        uploadWorkId = UploadSkinWorker
                .enqueueUpload(skinBitmap)
                .getId();

        observeUpload();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the form on each resume so the visible layouts match the current work ids.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.intent.action.ACTION_LOGIN_REQUIRED");
        filter.addAction("com.example.intent.action.SKIN_UPDATED");
        filter.addAction("com.example.intent.action.SKIN_UPLOAD_FAILED");
        filter.addAction("com.example.intent.action.AUTHENTICATION_SUCCEEDED");
        filter.addAction("com.example.intent.action.AUTHENTICATION_FAILED");

        showLoginForm();
    }

    /**
     * UUIDs are Serializable; a null id is saved as null and leaves the matching observer
     * unattached after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("authentication_work_id", authenticationWorkId);
        outState.putSerializable("upload_work_id", uploadWorkId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reloads AccessData from preferences on each call and wires the click handlers. The status
     * layout is shown only while an upload is pending, and the login button is replaced by the
     * progress layout while authentication is pending. The link divider and the web browser option
     * are hidden each time.
     */
    private void showLoginForm() {
        final AccessData accessData = AccessData.load(preferences);

        setStatusVisible(uploadWorkId != null);

        linkDividerView.setVisibility(View.GONE);

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logUploadEvent("forget_password");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.mojang.com/password")));
            }
        });

        useWebBrowserView.setVisibility(View.GONE);
        useWebBrowserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logUploadEvent("use_web_browser");
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logUploadEvent("login");
                errorTextView.setVisibility(View.GONE);
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Compares against the values loaded in onCreate. For example, saved user and pw1
                // with typed user and pw2 counts as changed.
                boolean passwordChanged = !username.equals(savedUsername) || !password.equals(savedPassword);
                if (passwordChanged) {
                    // Dropping the stored pair and invalidating the token and uuid makes
                    // AuthenticationWorker skip validation and authenticate with the new entries
                    // instead of reusing the old account's token; the client token is kept.
                    preferences.edit().remove("username").remove("password").apply();
                    accessData.invalidate();
                    AccessData.save(preferences, accessData);
                }

                // Enqueues before observing because observeAuthentication needs the id in the
                // field.
                authenticationWorkId = AuthenticationWorker.enqueueAuthentication(username, password).getId();
                setLoginInProgress(true);
                observeAuthentication();
            }
        });

        // Keeps the progress layout showing when a restored authentication id is still pending.
        setLoginInProgress(authenticationWorkId != null);
    }

    private void setLoginInProgress(boolean inProgress) {
        loginButton.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        loginProgressLayout.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    private void setStatusVisible(boolean statusVisible) {
        loginLayout.setVisibility(statusVisible ? View.GONE : View.VISIBLE);
        statusLayout.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs an upload_event whose event_type is the given step name.
     */
    private void logUploadEvent(String message) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle logBundle = new Bundle();
        logBundle.putString("event_type", message);
        firebaseAnalytics.logEvent("upload_event", logBundle);
    }
}
