/*
 * Abstract dialog that lists this app's own activities handling the subclass's intent action and
 * launches the one the user picks. onCreateDialog queries, filters and sorts the matching
 * ResolveInfo list. The adapter, the click handlers and onActivityResult all use that list by
 * position. A click may divert to the store for a locked premium item, or to PermissionActivity
 * when the entry declares permissions; the permission result then relaunches the item. Results are
 * matched by request code offset, passed to onItemSelected on success, and close the dialog.
 */
package fi.jalriria.dialogchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.intents.IntentFactoryProvider;
import fi.jalriria.inventoryactivity.InventoryActivity;
import fi.jalriria.permissions.PermissionActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.util.PackageUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class ChooserDialogFragment extends DialogFragment implements InventoryActivity.PremiumListener {

    /**
     * Request code bases: the item at position p launches with ITEM_ON + p, and its permission
     * request uses PERMISSION_ON + p. The two ranges stay apart while the list has at most 1000
     * entries.
     */
    private final static int ITEM_ON = 7900;
    private final static int PERMISSION_ON = 8900;

    /**
     * Filled and sorted in onCreateDialog; its positions are the adapter positions and the request
     * code offsets.
     */
    private List<ResolveInfo> resolveInfos;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<ChooserItemHolder> adapter;

    /**
     * Builds an explicit intent for the chosen activity with the subclass's action and extras; the
     * result returns to this fragment's onActivityResult.
     */
    private void launchChooserItem(int position){
        ResolveInfo resolveInfo = resolveInfos.get(position);
        Intent intent = new Intent(getIntentAction());
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        Bundle extras = getIntentExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, ITEM_ON + position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast fails unless the host activity is an InventoryActivity.
        final InventoryActivity inventoryActivity = (InventoryActivity) getActivity();

        //Add dialog items
        resolveInfos = inventoryActivity.getPackageManager().queryIntentActivities(
                new Intent(getIntentAction()),
                PackageManager.GET_META_DATA | PackageManager.MATCH_DEFAULT_ONLY
        );

        Iterator<ResolveInfo> iterator = resolveInfos.iterator();
        while (iterator.hasNext()){
            ResolveInfo next = iterator.next();

            Bundle args = getArguments();

            if (args != null){
                // Drops activities listed by class name in the filter_activitys argument.
                List<String> filterActivitys = args.getStringArrayList("filter_activitys");
                if (filterActivitys != null && filterActivitys.contains(next.activityInfo.name)){
                    iterator.remove();
                    continue;
                }
            }

            if (next.activityInfo.metaData != null){
                // Drops entries that declare an application_dependency package when that package
                // is not installed.
                String packageName = next.activityInfo.metaData.getString("application_dependency", null);
                if (packageName != null && !PackageUtils.isPackageInstalled(getActivity(), packageName)){
                    iterator.remove();
                    continue;
                }
            }

            // Only activities from this app's own package remain.
            if (!next.activityInfo.applicationInfo.packageName.equals(inventoryActivity.getApplicationContext().getPackageName())){
                iterator.remove();
            }
        }
        // Sorts ascending by the order meta-data value, with a missing value counting as 0.
        // Collections.sort is stable, so equal orders keep query order.
        Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo o1, ResolveInfo o2) {
                int order1 = 0;
                int order2 = 0;
                if (o1.activityInfo.metaData != null) {
                    order1 = o1.activityInfo.metaData.getInt("order", 0);
                }
                if (o2.activityInfo.metaData != null) {
                    order2 = o2.activityInfo.metaData.getInt("order", 0);
                }
                return compareOrder(order1, order2);
            }
        });

        View dialogView = LayoutInflater.from(inventoryActivity).inflate(R.layout.dialog_create_skin, null);

        TextView textView = (TextView) dialogView.findViewById(R.id.title);
        textView.setText(getChooserTitle());

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.items);
        recyclerView.setLayoutManager(new LinearLayoutManager(inventoryActivity, RecyclerView.VERTICAL, false));
        adapter = new RecyclerView.Adapter<ChooserItemHolder>() {
            @Override
            public void onBindViewHolder(ChooserItemHolder holder, int position) {
                // The position captured at bind time drives the click, and the same ResolveInfo is
                // looked up for the click and for bind.
                final int clicked = holder.getAdapterPosition();
                final ResolveInfo info = resolveInfos.get(clicked);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle metaData = info.activityInfo.metaData;

                        if (metaData != null) {
                            boolean premium = metaData.getBoolean("premium", false);

                            // Locked premium item: logs the event and opens the store for the
                            // premium SKU instead of launching.
                            if(premium && !inventoryActivity.hasPremium()){
                                Context context = ChooserDialogFragment.this.getContext();
                                if (context != null) {
                                    FirebaseAnalytics.getInstance(context).logEvent("premium_skin_action", new Bundle());
                                }
                                ChooserDialogFragment.this.startActivity(IntentFactoryProvider.getFactory().createStoreIntent(inventoryActivity, inventoryActivity.getAdConfig().getPremiumSkuId()));
                                return;
                            }

                            int permissionsId = metaData.getInt("required_permissions", -1);
                            int moralesId = metaData.getInt("permission_morales", -1);

                            // Both resource ids must be present; they name string arrays of
                            // permissions and of permission_morales passed to PermissionActivity.
                            // Example: clicking position 2 starts it with request code 8902.
                            if (permissionsId != -1 && moralesId != -1) {
                                String[] permissions = ChooserDialogFragment.this.getResources().getStringArray(permissionsId);
                                String[] morales = ChooserDialogFragment.this.getResources().getStringArray(moralesId);

                                Intent intent = PermissionActivity.createIntent(ChooserDialogFragment.this.getActivity(), permissions, morales);
                                ChooserDialogFragment.this.startActivityForResult(intent, PERMISSION_ON + clicked);
                                return;
                            }
                        }
                        // Items that are free, or have no meta-data, launch directly.
                        launchChooserItem(clicked);
                    }
                });
                holder.bind(resolveInfos.get(position), inventoryActivity.hasPremium());
            }

            @Override
            public int getItemCount() {
                return resolveInfos.size();
            }

            @Override
            public ChooserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_skin, parent, false);

                return new ChooserItemHolder(view);
            }
        };
        recyclerView.setAdapter(adapter);

        // While resumed, the fragment registers with the activity through getProviders and redraws
        // rows, since premium may have changed while paused; it deregisters on pause.
        getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause(){
                inventoryActivity.removeListener(ChooserDialogFragment.this);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume(){
                inventoryActivity.getProviders(ChooserDialogFragment.this);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // onChooserDismissed can be reached from several paths for one dismissal
                        // (this listener, onCancel, dismiss), so implementations must tolerate repeat
                        // calls.
                        onChooserDismissed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        onChooserDismissed();
                    }
                })
                .show();
    }

    /**
     * Cancelling by back press or outside touch reports the dismissal before the default handling
     * runs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onChooserDismissed();
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        onChooserDismissed();
        super.dismiss();
    }

    /**
     * Called only for RESULT_OK; requestCode is ITEM_ON plus the item's position.
     */
    protected abstract void onItemSelected(int requestCode, int resultCode, Intent data);

    protected abstract void onChooserDismissed();

    /**
     * Shows the dialog as a child of the given fragment, under the same tag that show3 uses with
     * an activity.
     */
    public void showChildDialog(Fragment fragment){
        show(fragment.getChildFragmentManager(), "choose-skin-base-dialog-fragment");
    }

    /**
     * This action is used both to query activities and to launch the chosen one. Extras may be
     * null, in which case none are added.
     */
    protected abstract String getIntentAction();
    protected abstract Bundle getIntentExtras();
    protected abstract String getChooserTitle();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.crashlytics.android.Crashlytics.log("chooserDialogFramgnet requestCode: " + requestCode + " resultCode: " + resultCode);
        // Example: code 7902 with RESULT_OK goes to onItemSelected and then dismisses; any other
        // result code still dismisses. Code 8902 relaunches item 2 whatever the permission result
        // was.
        if (requestCode >= ITEM_ON && requestCode < ITEM_ON + resolveInfos.size()){
            if (resultCode == Activity.RESULT_OK){
                onItemSelected(requestCode, resultCode, data);
            }
            dismiss();
        } else if (requestCode >= PERMISSION_ON && requestCode < PERMISSION_ON + resolveInfos.size()){
            launchChooserItem(requestCode - PERMISSION_ON);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void show3(AppCompatActivity appCompatActivity){
        show(appCompatActivity.getSupportFragmentManager(), "choose-skin-base-dialog-fragment");
    }

    @Override
    public void onPremiumChanged(final boolean premium) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns -1, 0 or 1 without subtracting, since subtraction could overflow for extreme values.
     * Example: 3 against -1 gives 1.
     */
    private int compareOrder(int order1, int order2) {
        return (order1 < order2 ? -1 : (order1 == order2 ? 0 : 1));
    }

    /**
     * An inner class rather than a static one, because bind uses the enclosing fragment's activity
     * for the package manager.
     */
    public class ChooserItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private ImageView lockView;

        public ChooserItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            lockView = (ImageView) itemView.findViewById(R.id.lock);
        }

        /**
         * The icon comes from the dependency package when one is declared, otherwise from the
         * activity itself. If the package lookup fails, the icon view keeps its previous image.
         * Example: a premium entry while hasPremium is false is drawn at half alpha with the lock
         * shown.
         */
        public void bind(ResolveInfo info, boolean hasPremium){
            Bundle metaData = info.activityInfo.metaData;
            String packageId = null;

            if (metaData != null) {
                packageId = info.activityInfo.metaData.getString("application_dependency", null);
            }

            if (packageId != null) {
                try {
                    iconView.setImageDrawable(ChooserDialogFragment.this.getActivity().getPackageManager().getApplicationIcon(packageId));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                iconView.setImageDrawable(info.loadIcon(ChooserDialogFragment.this.getActivity().getPackageManager()));
            }

            boolean premiumEnabled = false;

            if (metaData != null) {
                premiumEnabled = metaData.getBoolean("premium", false);
            }

            boolean enabled = !premiumEnabled || hasPremium;

            itemView.setAlpha(enabled ? 1f : 0.5f);
            lockView.setVisibility(enabled ? View.GONE : View.VISIBLE);

            titleView.setText(info.loadLabel(ChooserDialogFragment.this.getActivity().getPackageManager()));
        }
    }

}
