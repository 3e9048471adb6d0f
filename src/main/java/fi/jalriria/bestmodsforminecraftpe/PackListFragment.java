/*
 * Shows the packs of one PackType in a RecyclerView and turns taps into opening, buying,
 * favoriting, installing or playing a pack. onCreateView restores the saved ids, builds a
 * PackAdapter with a fresh single-thread executor and attaches its click listener; onResume
 * registers a local broadcast receiver and re-queries, and onPause unregisters it. Playing a pack
 * that needs a world starts WorldSelectionActivity, and onActivityResult then enqueues an
 * EnablePackWorker or BuildingWorker whose WorkInfo is observed through workId. selectedPackId and
 * purchasingPackId carry the pack across these activity round-trips and are kept in the saved
 * instance state.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.jalriria.ads.AdFragment;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.Pack;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.PackFavorite;
import fi.jalriria.dialog.AlertDialogFragment;
import fi.jalriria.minecraft.MinecraftLauncherActivity;
import fi.jalriria.play_iap.R;
import fi.jalriria.purchase.PurchaseItemActivity;
import fi.jalriria.purchases.PurchaseType;

import io.requery.query.Result;
import io.requery.sql.EntityDataStore;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackListFragment extends AdFragment implements AlertDialogFragment.ChoiceListener {

	/**
	 * Request codes that tell the two startActivityForResult round-trips apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_SELECT_WORLD = 7392;
	private static final int REQUEST_PURCHASE_PACK = 7391;

	private RecyclerView recyclerView;
	private PackAdapter adapter;
	private PackType packType;

	private LocalBroadcastManager broadcastManager;
	/**
	 * Set by onOptionsClick and read later by the popup, onActivityResult and the work observer,
	 * so it is saved and restored with the instance state.
	 */
	private int selectedPackId;

	/**
	 * Set in startPurchase; the pack with this id is opened when the purchase screen returns
	 * RESULT_OK.
	 */
	private int purchasingPackId;
	private boolean triedPurchase;
	private ExecutorService executor;
	/**
	 * Id of the enqueued enable or build work; it is non-null while that work is pending and
	 * cleared once the work finishes.
	 */
	private UUID workId;

	/**
	 * Refreshes the row of the pack named by the install record in the broadcast; a missing record
	 * or a row that is not laid out is ignored.
	 */
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is absent.
			int installId = intent.getIntExtra("install_id", -1);

			// The install row is loaded to find its pack, because rows are keyed by pack id, not
			// install id.
			InstallEntity installEntity = (InstallEntity) ((Result) getDataStore().select(InstallEntity.class)
					.where(InstallEntity.ID.eq(installId)).get()).firstOrNull();
			if (installEntity != null) {
				// Item ids are pack ids, so the pack's id finds its holder; the result is null
				// when the row is off screen.
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(installEntity.getPack().getId());
				if (viewHolder != null) {
					adapter.notifyItemChanged(viewHolder.getAdapterPosition());
				}
			}
		}
	};

	/**
	 * Observes the current work for as long as this fragment's lifecycle lasts, and does nothing
	 * when workId is null. On a finished state it clears workId. If the selected pack's row is
	 * visible, it then offers to launch Minecraft on success, which is answered in onPositive, or
	 * shows a failure toast, and it rebinds that row.
	 */
	private void observeWork() {
		if (workId != null) {
			WorkManager.getInstance().getWorkInfoByIdLiveData(workId).observe(this, new Observer<WorkInfo>() {
				@Override
				public void onChanged(WorkInfo workInfo) {
					if (workInfo != null && workInfo.getState().isFinished()) {
						// Cleared first so that a state saved after completion does not re-observe
						// work that has already finished.
						workId = null;
						final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(selectedPackId);
						if (viewHolder != null) {
							if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
								AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(R.string.success_would_you_like_to_play,
										R.string.yes,
										R.string.no);
								dialogFragment.show2(PackListFragment.this);
							} else {
								Toast.makeText(requireContext().getApplicationContext(), R.string.failed_try_again, Toast.LENGTH_LONG).show();
							}
							adapter.notifyItemChanged(viewHolder.getAdapterPosition());
						}
					}
				}
			});
		}

	}

	@Override
	public void onDestroy() {
		// Releases the executor and adapter that were created in onCreateView.
		executor.shutdown();
		adapter.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		broadcastManager.unregisterReceiver(installReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause(), so the receiver is registered once per visible
		// period.
		IntentFilter filter = new IntentFilter("fi.jalriria.intent.action.ACTION_EXTRACT_STATUS_UPDATED");
		broadcastManager.registerReceiver(installReceiver, filter);
		// Re-queries on each resume so rows reflect changes made in other screens.
		adapter.queryAsync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreateView; workId is stored as a
		// Serializable UUID and may be null.
		outState.putInt("PURCHASING_PACK_ID", purchasingPackId);
		outState.putBoolean("tried_purchase", triedPurchase);
		outState.putInt("selected_pack_id", selectedPackId);
		outState.putSerializable("work_uuid", workId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_pack_list, container, false);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Falls back to -1 when the key is absent, while selectedPackId falls back to 0.
			purchasingPackId = savedInstanceState.getInt("PURCHASING_PACK_ID", -1);
			triedPurchase = savedInstanceState.getBoolean("tried_purchase", false);
			selectedPackId = savedInstanceState.getInt("selected_pack_id");
			workId = (UUID) savedInstanceState.getSerializable("work_uuid");
			observeWork();
		}

		broadcastManager = LocalBroadcastManager.getInstance(requireContext());
		// pack_type holds the ordinal written by newInstance, so the fragment must be created
		// through that method.
		packType = PackType.values()[getArguments().getInt("pack_type", -1)];
		recyclerView = (RecyclerView) rootView.findViewById(R.id.pack_recycler_view);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
		recyclerView.setLayoutManager(layoutManager);
		if (adapter != null) {
			executor.shutdown();
			adapter.close();
		}
		adapter = new PackAdapter(getDataStore(), getUserPrefs(), getAdConfig(), packType);
		// A single thread runs the adapter's queries one at a time.
		executor = Executors.newSingleThreadExecutor();
		adapter.setExecutor(executor);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new PackAdapter.PackClickListener() {
			@Override
			public void onPackClick(int adapterPosition) {
				FirebaseAnalytics.getInstance(recyclerView.getContext()).logEvent("pack_clicked", new Bundle());
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);

				// Item ids are pack ids; the holder must be laid out for this lookup to return it.
				final int packId = (int) viewHolder.getItemId();
				EntityDataStore dataStore = getDataStore();
				PackEntity pack = (PackEntity) ((Result) dataStore.select(PackEntity.class).where(PackEntity.idAttribute.eq(packId)).get()).firstOrNull();

				// The pack opens without a purchase if any of these holds: ads disabled, prices
				// disabled, a count of zero, or the PACK item already owned.
				if (isAdsDisabled() || !arePricesEnabled() || pack.getCount() == 0 || getUserPrefs().hasItem(PurchaseType.PACK, packId)) {
					logPackEvent(packType.name(), "open_pack", pack.getId());
					startActivity(PackActivity.createIntent(requireContext(), packId));
				} else {
					FirebaseAnalytics.getInstance(recyclerView.getContext()).logEvent("paid_pack_clicked", new Bundle());
					logPackEvent(packType.name(), "request_purchase", pack.getId());
					startPurchase(pack);
				}
			}

			@Override
			public void onOptionsClick(int adapterPosition) {
				// Stored in a field because the popup callback and later activity results read the
				// pack id after this method returns.
				selectedPackId = (int) recyclerView.findViewHolderForAdapterPosition(adapterPosition).getItemId();
				EntityDataStore dataStore = getDataStore();
				final PackEntity pack = (PackEntity) ((Result) dataStore.select(PackEntity.class)
						.where(PackEntity.idAttribute.eq(selectedPackId)).get()).firstOrNull();
				// This is the same free-or-owned test as in onPackClick; when it fails, the
				// purchase flow starts instead of the menu.
				if (isAdsDisabled() || !arePricesEnabled() || pack.getCount() == 0 || getUserPrefs().hasItem(PurchaseType.PACK, selectedPackId)) {
					PackAdapter.PackViewHolder packViewHolder = (PackAdapter.PackViewHolder) recyclerView.findViewHolderForAdapterPosition(adapterPosition);
					ImageView moreBtn = packViewHolder.getOptionsView();
					final PopupMenu popup = new PopupMenu(requireContext(), moreBtn);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (item.getItemId() == R.id.install) {
								logPackEvent(packType.name(), "install_requested", selectedPackId);
								Intent i = DownloadActivity.createIntent(requireContext(), selectedPackId);
								startActivity(i);
								return true;
							} else if (item.getItemId() == R.id.play) {

								logPackEvent(packType.name(), "play", selectedPackId);
								// The pack's version is used as a PackType ordinal. RESOURCE and
								// SCHEMATIC packs need a world picked first, and the choice comes
								// back through REQUEST_SELECT_WORLD.
								if (PackType.values()[pack.getVersion()].getCategory().getNeedsWorld()) {
									Intent i = WorldSelectionActivity.createIntent(requireContext());
									startActivityForResult(i, REQUEST_SELECT_WORLD);
								} else {
									startActivity(MinecraftLauncherActivity.createIntent(requireContext()));
								}

								return true;
							} else if (item.getItemId() == R.id.status) {
								// Status is only a label, so its click is consumed without any
								// action.
								return true;
							}
							return false;
						}
					});


					Menu menu = popup.getMenu();
					popup.getMenuInflater().inflate(R.menu.pack_context_menu, menu);
					InstallEntity installEntity = (InstallEntity) ((Result) getDataStore().select(InstallEntity.class)
							.where(InstallEntity.PACK_ID.eq(selectedPackId)).get()).firstOrNull();
					// With no install record the state is NOT_STARTED; otherwise the stored int is
					// an InstallState ordinal.
					InstallState installState = InstallState.NOT_STARTED;
					if (installEntity != null) {
						installState = InstallState.values()[installEntity.getState()];
					}
					MenuItem install = menu.findItem(R.id.install);
					final boolean installVisibility = installState == InstallState.NOT_STARTED;
					install.setVisible(installVisibility);

					MenuItem playItem = menu.findItem(R.id.play);
					final boolean visible = installState == InstallState.DONE;

					playItem.setVisible(visible);

					MenuItem statusItem = menu.findItem(R.id.status);
					// At most one item is visible: install for NOT_STARTED, play for DONE, and
					// status for any other state that has a label. An unlabelled intermediate
					// state shows no item.
					final boolean statusVisibility = !installVisibility && !visible && installState.hasLabel();
					statusItem.setVisible(statusVisibility);
					if (statusVisibility) {
						statusItem.setTitle(installState.getLabelResId());
					}

					popup.show();
				} else {
					logPackEvent(packType.name(), "request_purchase", pack.getId());
					startPurchase(pack);
				}
			}
			@Override
			public void onFavoriteClick(int adapterPosition) {
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
				final int packId = (int) viewHolder.getItemId();
				FirebaseAnalytics.getInstance(recyclerView.getContext()).logEvent("pack_favorited", new Bundle());
				EntityDataStore dataStore = getDataStore();

				PackFavorite packFavorite = (PackFavorite) ((Result) dataStore.select(PackFavorite.class)
						.where(PackFavorite.PACK_ID.eq(packId))
						.get()).firstOrNull();
				if (packFavorite != null) {
					logPackEvent(packType.name(), "pack_favorite_removed", packId);
					dataStore.delete(packFavorite);
				} else {
					logPackEvent(packType.name(), "pack_favorite_added", packId);
					PackEntity packEntity = (PackEntity) ((Result) dataStore.select(PackEntity.class)
							.where(PackEntity.idAttribute.eq(packId)).get()).firstOrNull();
					packFavorite = new PackFavorite();
					packFavorite.setPack(packEntity);
					dataStore.insert(packFavorite);
				}

				adapter.notifyItemChanged(adapterPosition);
			}
		});
		adapter.queryAsync();
		return rootView;
	}

	/**
	 * Opens the purchase screen for the pack with its id, name and count, and records the id so
	 * onActivityResult can open the pack on RESULT_OK.
	 */
	private void startPurchase(Pack pack) {
		Intent i = PurchaseItemActivity.createIntent(requireContext(), PurchaseType.PACK.ordinal(), pack.getId(), 1, pack.getName(), pack.getCount());
		startActivityForResult(i, REQUEST_PURCHASE_PACK);
		purchasingPackId = pack.getId();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.pack_list_menu, menu);

		SearchManager searchManager = (SearchManager) requireContext().getSystemService(Context.SEARCH_SERVICE);
		MenuItem item = menu.findItem(R.id.search);
		if (null != searchManager) {

			SearchView searchView = (SearchView) item.getActionView();
			searchView.setIconified(false);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					adapter.setSearchQuery(query);
					logPackFilter(packType.name(), query);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					adapter.setSearchQuery(newText);
					logPackFilter(packType.name(), newText);
					return true;
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_WORLD) {
			if (resultCode == Activity.RESULT_OK) {
				String worldFolder = data.getStringExtra("SELECTED_WORLD_FOLDER");
				EntityDataStore dataStore = getDataStore();
				PackEntity pack = (PackEntity) ((Result) dataStore.select(PackEntity.class)
						.where(PackEntity.idAttribute.eq(selectedPackId)).get()).firstOrNull();
				// This local packType comes from the pack's version and shadows the field, so the
				// success log uses the pack's own type while the failure log uses the list's type.
				PackType packType = PackType.values()[pack.getVersion()];
				if (packType.getCategory() == PackCategory.RESOURCE) {
					workId = EnablePackWorker.enqueue(pack.getId(), worldFolder).getId();
					observeWork();
				} else if (packType.getCategory() == PackCategory.SCHEMATIC) {
					InstallEntity installEntity = (InstallEntity) ((Result) dataStore.select(InstallEntity.class)
							.where(InstallEntity.PACK_ID.eq(selectedPackId)).get()).firstOrNull();
					// The install record shows the building state before the worker is enqueued.
					installEntity.setState(InstallState.BUILDING.ordinal());
					dataStore.update(installEntity);
					workId = BuildingWorker.enqueue(pack.getId(), worldFolder).getId();
					observeWork();
				} else {
					throw new RuntimeException("Unable to handle packType " + packType.toString());
				}
				// Logged when the work is enqueued, before it has finished.
				logPackEvent(packType.name(), "pack_enable_success", selectedPackId);

			} else {
				logPackEvent(packType.name(), "pack_enable_failed", selectedPackId);
			}
		} else if (requestCode == REQUEST_PURCHASE_PACK && resultCode == Activity.RESULT_OK) {
			startActivity(PackActivity.createIntent(requireContext(), purchasingPackId));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends one pack_list_event carrying the list type name, the event name and the pack id.
	 */
	public void logPackEvent(String packType, String eventType, int packId) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
		Bundle bundle = new Bundle();
		bundle.putString("pack_type", packType);
		bundle.putString("event_type", eventType);
		bundle.putInt("pack_id", packId);
		mFirebaseAnalytics.logEvent("pack_list_event", bundle);
	}

	/**
	 * Sends the current search text together with the list type name.
	 */
	public void logPackFilter(String packType, String filter) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
		Bundle bundle = new Bundle();
		bundle.putString("pack_type", packType);
		bundle.putString("filter", filter);
		mFirebaseAnalytics.logEvent("pack_list_filter_event", bundle);
	}

	@Override
	public void onPositive(boolean[] parameters) {
		startActivity(MinecraftLauncherActivity.createIntent(requireContext()));
	}

	@Override
	public void onNegative(boolean[] parameters) {

	}

	@Override
	public void onNeutral(boolean[] parameters) {

	}

	/**
	 * Stores the type's ordinal, which onCreateView turns back into a PackType, so reordering the
	 * PackType constants changes which type a saved fragment shows.
	 */
	public static Fragment newInstance(PackType packType) {
		Fragment fragment = new PackListFragment();
		Bundle data = new Bundle();
		data.putInt("pack_type", packType.ordinal());
		fragment.setArguments(data);
		return fragment;
	}

}
