/*
 * A search box that turns the typed text into a WorkManager job and shows a loading panel instead
 * of the input row while that job runs. A search starts from the keyboard's search action or the
 * search icon. submitSearch asks the caller's WorkCreator for a request, keeps its id in workUuid
 * and observes that id's WorkInfo LiveData. The observer shows or hides the loading panel and sets
 * hasError when the job fails. workUuid and hasError are saved in the instance-state Bundle, and
 * resume re-reads the job state. observeWork hands lifecycleOwner to LiveData.observe, so
 * attachLifecycleOwner has to be called before a search or a restore has a UUID to observe.
 */
package fi.jalriria.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.android.material.textfield.TextInputLayout;

import fi.jalriria.play_iap.R;

import java.util.UUID;

public class SearchView extends FrameLayout implements LifecycleObserver {

    private RelativeLayout loadingWrapper;
    private TextView loadingTextView;
    private LinearLayout notFoundHint;
    private TextView notFoundTextView;
    private RelativeLayout searchWrapper;
    private EditText inputEditText;
    private ImageView cancelImageView;
    private ImageView searchIconImageView;

    private TextInputLayout inputLayout;

    /**
     * Owner the WorkInfo observers are bound to, and whose lifecycle drives resume and pause.
     */
    private LifecycleOwner lifecycleOwner;
    private WorkCreator workCreator;
    /**
     * Id of the job being tracked; null when no search is pending or after cancel.
     */
    private UUID workUuid;
    /**
     * True once the tracked job was seen FAILED; cleared by the next submit and shown as the
     * not-found hint.
     */
    private boolean hasError;

    /**
     * Unlike the other constructors, this one reads no attributes, so the texts keep their layout
     * defaults until the setters are called.
     */
    public SearchView(Context context) {
        super(context);
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Builds the request for one query string; the view only takes the request's id to track it
     * and does not enqueue the request itself.
     */
    public interface WorkCreator {
        WorkRequest createWork(String input);
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search, this, true);
        loadingWrapper = findViewById(R.id.loading_wrapper_layout);
        loadingTextView = findViewById(R.id.loading_text_view);
        notFoundHint = findViewById(R.id.not_found_hint);
        notFoundTextView = findViewById(R.id.not_found_text_view);
        searchWrapper = findViewById(R.id.search_wrapper_layout);
        inputEditText = findViewById(R.id.input_edit_text);
        cancelImageView = findViewById(R.id.cancel_image_view);
        searchIconImageView = findViewById(R.id.search_icon_image_view);

        inputLayout = findViewById(R.id.input_text_input_layout);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        searchIconImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        cancelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UUID is cleared after cancelling so refresh sees no work and brings back the
                // input row.
                WorkManager.getInstance().cancelWorkById(workUuid);
                workUuid = null;
                refresh();
            }
        });
    }

    /**
     * Reads the job's current state once, unlike the observer, which reacts to later changes.
     */
    private void refresh() {
        setLoadingVisible(isWorkRunning());
    }

    public void attachLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        // Registering as an observer lets the ON_RESUME method below run on the owner's resume.
        lifecycleOwner.getLifecycle().addObserver(this);
        // Covers a UUID that was already set before an owner was attached, such as one restored
        // from saved state.
        observeWork();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        // Any state that is not a Bundle goes straight to the parent unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            restoreState(bundle);
            // The parent's own state was wrapped under "superState" by onSaveInstanceState, so it
            // is unwrapped before being handed back.
            superState = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys here must match those read in onRestoreInstanceState and restoreState.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("error", hasError);
        saveWorkUuid(bundle);
        return bundle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Brings the loading panel up to date with the job state when the owner comes back to the
        // front.
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
    }

    public void setErrorText(String errorText) {
        notFoundTextView.setText(errorText);
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

    public void setLoadingText(String loadingText) {
        loadingTextView.setText(loadingText);
    }

    public void setWorkCreator(WorkCreator creator) {
        workCreator = creator;
    }

    /**
     * Does nothing until setWorkCreator has been called.
     */
    private void submitSearch() {
        if (workCreator != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard so the loading panel is not covered.
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            // Cleared before the new job so refresh does not show the previous search's not-found
            // hint.
            hasError = false;
            // The text is passed as typed; an empty box gives an empty string.
            workUuid = workCreator.createWork(inputEditText.getText().toString()).getId();
            observeWork();
            refresh();
        }
    }

    private void saveWorkUuid(Bundle bundle) {
        bundle.putSerializable("work_uuid", workUuid);
    }

    private void readAttributes(AttributeSet attrs) {
        // Views are inflated first because the setters below write into them.
        initViews();

        // The TypedArray is recycled once the three texts are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView);
        setErrorText(getStringOrResource(ta, R.styleable.SearchView_errorText));
        setHint(getStringOrResource(ta, R.styleable.SearchView_inputHint));
        loadingTextView.setText(getStringOrResource(ta, R.styleable.SearchView_loadingText));
        ta.recycle();
    }

    private void observeWork() {
        // With no job id there is nothing to observe; each call with an id adds another observer,
        // each tied to lifecycleOwner.
        if (workUuid != null) {
            WorkManager.getInstance().getWorkInfoByIdLiveData(workUuid).observe(lifecycleOwner, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo != null) {
                        // Only FAILED sets the error; a CANCELLED or SUCCEEDED job leaves hasError
                        // as it was.
                        if (workInfo.getState() == WorkInfo.State.FAILED) {
                            hasError = true;
                        }
                    }
                    // Loading shows only for an unfinished state such as ENQUEUED, RUNNING or
                    // BLOCKED; a null WorkInfo or a finished state shows the input row.
                    setLoadingVisible(workInfo == null || workInfo.getState().isFinished() ? false : true);
                }
            });
        }
    }

    /**
     * Falls back to a resource id when getString gives null; if the attribute is absent,
     * getResourceId returns -1 and null is returned, which the setters then receive.
     */
    private String getStringOrResource(TypedArray ta, int attr) {
        String text = ta.getString(attr);
        if (text == null) {
            int resId = ta.getResourceId(attr, -1);
            if (resId != -1) {
                text = getResources().getString(resId);
            }
        }
        return text;
    }

    /**
     * Loading panel and input row are always opposite; the not-found hint depends only on
     * hasError.
     */
    private void setLoadingVisible(boolean loading) {
        loadingWrapper.setVisibility(loading ? VISIBLE : GONE);
        searchWrapper.setVisibility(loading ? GONE : VISIBLE);
        notFoundHint.setVisibility(hasError ? VISIBLE : GONE);
    }

    /**
     * Checks in turn for no id, no LiveData and no value yet, each meaning not running; otherwise
     * running means the state is not finished.
     */
    public boolean isWorkRunning() {
        if (workUuid == null) return false;
        LiveData<WorkInfo> workInfos = WorkManager.getInstance().getWorkInfoByIdLiveData(workUuid);
        if (workInfos == null) return false;
        WorkInfo workInfo = workInfos.getValue();
        if (workInfo == null) return false;
        return !workInfo.getState().isFinished();
    }

    private void restoreState(Bundle bundle) {
        // A Bundle without this key gives a null UUID, so observeWork does nothing; a missing
        // error flag reads as false.
        workUuid = (UUID) bundle.getSerializable("work_uuid");
        observeWork();
        hasError = bundle.getBoolean("error");
    }
}
