/*
 * Shows the skin picker: a four-column staggered grid of skin categories read from a bundled packs
 * list, with the user's own skins as the first section. Taps on the grid lead to editing,
 * importing, buying or deleting skins. onCreate builds the shared data source, renderer and
 * adapter, and onCreateView then wires them into the grid, so onCreate must run before the view is
 * created. Each new skin, whether from a blank template, a pack asset, a file picker or another
 * activity, is written as a uniquely named PNG in the app's files directory and recorded in the
 * skin data source; the adapter is then refreshed. Coins, purchases and the store go through the
 * hosting MainActivity's IAP manager, and dialog or activity results come back through the request
 * codes handled in onPositiveButtonClicked and onActivityResult.
 */
package com.telderix.skintoolkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.telderix.iaplibrary.store.McInventory;
import com.telderix.minecraftmisc.StoreItem;
import com.telderix.shopping.CoinStoreFragment;
import com.telderix.skintoolkit.skins.SkinTextureConverter;
import com.telderix.skintoolkit.skins.converter.SkinType;
import com.telderix.skintoolkit.MainActivity.SkinToolkitEventAction;
import com.telderix.skintoolkit.MainActivity.SkinToolkitEventCategory;
import com.telderix.skintoolkit.database.skins.SkinDataSource;
import com.telderix.skintoolkit.database.skins.SkinImportDataSource;
import com.telderix.skintoolkit.dialogs.ImportSkinDialog;
import com.telderix.skintoolkit.dialogs.ImportSkinDialog.SkinImportDialogListener;
import com.telderix.skintoolkit.dialogs.NewSkinDialog;
import com.telderix.skintoolkit.dialogs.NewSkinDialog.SkinDialogListener;
import com.telderix.skintoolkit.editor.MinecraftSkinPaintFragment;
import com.telderix.skintoolkit.editor.UploadManager;
import com.telderix.skintoolkit.rendering.RenderingData;
import com.telderix.skintoolkit.rendering.RenderingDataLoader;
import com.telderix.skintoolkit.rendering.SimpleSkinRenderer;
import com.telderix.skintoolkit.services.SkinDownloadService;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.util.SkinUtil;
import com.telderix.skintoolkit.util.Watermarkizer;
import com.telderix.shopping.views.CoinView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SkinSelectionFragment extends Fragment implements ISimpleDialogListener
{

	private static final String TAG = "SkinSelectionFragment";

	private View fullVersionAd;

	/**
	 * Request codes given to confirmation dialogs and activity starts. onPositiveButtonClicked and
	 * onActivityResult branch on them, so each value must stay distinct.
	 */
	public static final int DELETE_SKIN_REQUEST_CODE = 7390;
	public static final int DOWNLOAD_SUPPORTING_FILE_BROWSER_REQUEST_CODE = 7391;
	private static final int SELECT_SKIN_REQUEST_CODE = 7392;
	private static final int IMPORT_CHOOSE_REQUEST = 7394;

	/**
	 * Set in onAttach and cleared in onDetach. Callbacks that can fire after detach, such as the
	 * coin change listener, copy it first and return when it is null.
	 */
	private MainActivity activity;
	private SharedPreferences preferences;

	private SkinConfiguration config;
	private RecyclerView mSkinGrid;
	private SkinCategoryAdapter mSkinCategoryAdapter;
	private StaggeredGridLayoutManager gridLayoutManager;
	private SkinCategoryManager mSkinCategoryManager;

	/**
	 * Rendering data keyed by side, loaded once in onCreate and handed to the renderer.
	 */
	private Map<SideType, RenderingData> renderingDatas;

	private SimpleSkinRenderer mSimpleSkinRenderer;
	private Watermarkizer watermarkizer;
	private SkinDataSource mSkinDataSource;
	private UploadManager mUploadManager;
	/**
	 * The user's own-skins category, placed at index 0 of the category list. Click handlers
	 * compare against it by identity to tell own skins from packs.
	 */
	private SkinCategory mMySkinCategory;
	/**
	 * Id of the skin waiting for delete confirmation. It is stored on long click and read when the
	 * dialog's positive button reports DELETE_SKIN_REQUEST_CODE.
	 */
	private long deletingSkinId;

	private CoinView mCoinView;
	private ImportingItemManager mImportingItemManager;
	private EditText mSkinImportEditText;
	private ImageButton mSkinImportSearchButton;
	/**
	 * Created on the first menu build and then kept, so rebuilding the menu does not add a second
	 * listener to the inventory.
	 */
	private McInventory.InventoryChangeListener mInventoryChangeListener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Any other host throws at once, because the fragment relies on MainActivity-only calls
		// such as getIAPManager, setCurrentFragment and saveToTempSkin.
		if (activity instanceof MainActivity)
		{
			this.activity = (MainActivity) activity;
			preferences = activity.getPreferences(Context.MODE_PRIVATE);
		}
		else
		{
			throw new RuntimeException("SkinSelectionFragment can only be attached on MainActivity");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		activity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Required so that onCreateOptionsMenu runs and adds the coin counter and the menu
		// entries.
		setHasOptionsMenu(true);

		watermarkizer = new Watermarkizer(activity);
		mSkinDataSource = new SkinDataSource(getActivity());
		// Opened here and closed in onDestroy. Every save, delete and list refresh in between uses
		// this one instance.
		mSkinDataSource.open();

		mUploadManager = new UploadManager(activity);
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		try
		{
			InputStreamReader packsReader = new InputStreamReader(getActivity().getAssets().open("packs.json"));
			List<SkinCategory> categories = gson.fromJson(packsReader, new TypeToken<List<SkinCategory>>()
			{
			}.getType());
			packsReader.close();

			// Sorting and then reversing puts the packs in descending natural order before the
			// own-skins category is put in front of them.
			Collections.sort(categories);
			Collections.reverse(categories);

			// Built with an empty id, a value of 0 and the add icon, and marked as the user's
			// skins. Inserting it at index 0 puts it at the head of the list given to the manager.
			mMySkinCategory = new SkinCategory("", "Your Skins", mSkinDataSource, 0, R.drawable.add, true);
			mMySkinCategory.setMySkins(true);

			categories.add(0, mMySkinCategory);

			mSkinCategoryManager = new SkinCategoryManager(categories);

			// The rendering configuration is parsed from old_config.json and, together with the
			// per-side rendering data, feeds the renderer the adapter draws with.
			InputStreamReader configReader = new InputStreamReader(getActivity().getAssets().open("old_config.json"));
			config = gson.fromJson(configReader, SkinConfiguration.class);
			configReader.close();

			renderingDatas = new RenderingDataLoader(activity).loadData();

			mSimpleSkinRenderer = new SimpleSkinRenderer(config, renderingDatas);
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch (JsonIOException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The adapter combines categories, renderer, the IAP interface (for ownership state) and
		// the activity cache. The importing item manager gets the same adapter instance.
		mSkinCategoryAdapter = new SkinCategoryAdapter(getActivity(), mSkinCategoryManager, mSimpleSkinRenderer,
				activity.getIAPManager().getIapInterface(), activity.getCache());
		
		mImportingItemManager = new ImportingItemManager(activity, mSkinCategoryAdapter);
		// Registered here and unregistered in onDestroy, so its lifetime matches the fragment's.
		mImportingItemManager.register();
		
		// Resume pending skin downloads if the download service isn't running
		if (!isMyServiceRunning(SkinDownloadService.class)) {
			// Each item still listed in the import data source gets its own start request carrying
			// its id as JOB_ID, so every pending item is handed back to the service.
			for (SkinImportDataSource.ImportItem item : mImportingItemManager.getSkinImportDataSource().getImportItems()) {
				Intent skinDownloadIntent = new Intent(activity, SkinDownloadService.class);
				skinDownloadIntent.putExtra("JOB_ID", item.getId());
				activity.startService(skinDownloadIntent);
			}
		}
	}
	
	  /**
	   * Compares the fully qualified class name with every running service the ActivityManager
	   * reports. Returns true on the first match and false when none match.
	   */
	  private boolean isMyServiceRunning(Class<?> serviceClass) {
	        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (serviceClass.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters before destroying, then closes the data source opened in onCreate.
		mImportingItemManager.unregister();
		mImportingItemManager.destroy();
		mSkinDataSource.close();
	}

	private void selectSkin(Skin skin)
	{
		// There are two outcomes. When the activity was launched with the select-skin action, the
		// skin file is returned as the activity result and the activity finishes. Otherwise the
		// paint editor opens for the skin's id.
		if (activity.getIntent().getAction().equals(getString(R.string.select_skin_action)))
		{

			File skinFile = new File(skin.getPath());

			// A path that is not an existing file is treated as an asset path and copied into a
			// temporary skin file before it is returned.
			if (!skinFile.exists())
				try
				{
					skinFile = activity.saveToTempSkin(new BufferedInputStream(activity.getAssets()
							.open(skin.getPath())));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			activity.setResult(Activity.RESULT_OK, activity.genSkinIntent(skinFile));
			activity.finish();
		}
		else
		{
			MinecraftSkinPaintFragment minecraftSkinPaintFragment = new MinecraftSkinPaintFragment();
			Bundle args = new Bundle();
			// The editor receives only the id, under the SKIN_ID key.
			args.putLong("SKIN_ID", skin.getId());
			minecraftSkinPaintFragment.setArguments(args);
			
			activity.setCurrentFragment(minecraftSkinPaintFragment, "SKIN_PAINT_FRAGMENT_TAG", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_skin_selection_v1, container, false);

		
		// The upload manager attaches its own views to the inflated layout. It is resumed and
		// paused together with the fragment.
		mUploadManager.createView(view);

		mSkinGrid = (RecyclerView) view.findViewById(R.id.skin_grid);
		// Four vertical columns. handleCategoryClick reads this span count to size its
		// visible-position array.
		gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
		mSkinGrid.setLayoutManager(gridLayoutManager);
		mSkinGrid.setAdapter(mSkinCategoryAdapter);

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
		// Linked to the grid so the button reacts to the grid's scrolling.
		fab.attachToRecyclerView(mSkinGrid);
		fab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSkinCreationDialog();
			}
		});

		mSkinCategoryAdapter.setSkinClickListener(new SkinCategoryAdapter.SkinClickListener()
		{

			@Override
			public void onHeaderClicked(SkinCategory category, SkinCategoryHeader header)
			{
				// The own-skins header opens the creation dialog. Any other header goes into the
				// unlock flow.
				if (!category.isMySkins())
					handleCategoryClick(category);
				else
					showSkinCreationDialog();
			}

			@Override
			public void onSkinClicked(SkinCategory category, Skin skin)
			{
				handleSkinClick(category, skin);
			}

			@Override
			public boolean onSkinLongClicked(SkinCategory category, Skin skin)
			{
				// Only the user's own skins can be deleted. Long clicks elsewhere are still
				// consumed by returning true.
				if (category == mMySkinCategory)
				{
					deletingSkinId = skin.getId();

					SimpleDialogFragment deleteSkinDialog = (SimpleDialogFragment) SimpleDialogFragment
							.createBuilder(activity, activity.getSupportFragmentManager())
							.setTitle(R.string.delete_skin_).setMessage(R.string.would_you_like_to_permamently_delete_this_skin_)
							.setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.no)
							.setTargetFragment(SkinSelectionFragment.this, DELETE_SKIN_REQUEST_CODE).show();
				}

				return true;
			}
		});

		// Inflated with the grid as parent only to get layout params, without attaching it, and
		// then added to the selection header.
		ViewGroup searchView = (ViewGroup) inflater.inflate(R.layout.search_view, mSkinGrid, false);

		LinearLayout selectionHeader = (LinearLayout) view.findViewById(R.id.selection_header);

		selectionHeader.addView(searchView);

		mImportingItemManager.createView(view);
		
		mSkinImportEditText = (EditText) view.findViewById(R.id.skin_import_edit_text);
		// The text field's search action and the search button below both call importSkin.
		mSkinImportEditText.setOnEditorActionListener(new OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					importSkin();
					return true;
				}
				return false;
			}
		});

		mSkinImportSearchButton = (ImageButton) view.findViewById(R.id.skin_import_search_button);
		mSkinImportSearchButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				importSkin();
			}
		});

		return view;
	}

	/**
	 * Offers three paths. One creates a blank skin. One imports through ImportSkinDialog and opens
	 * the new skin via selectSkin. One starts an activity for the select-skin action, whose result
	 * is matched against SELECT_SKIN_REQUEST_CODE.
	 */
	private void showSkinCreationDialog()
	{
		NewSkinDialog
				.show(activity)
				.setSkinDialogListener(new SkinDialogListener()
				{

					@Override
					public void onStartFromScratch()
					{
						createBlankSkin();
					}

					@Override
					public void onImportSkin()
					{
						ImportSkinDialog.show(getActivity()).setSkinDialogListener(
								new SkinImportDialogListener()
								{

									@Override
									public void onSkinImportSuccesful(long skinId)
									{
										Log.v(TAG, "New skin: " + skinId);
										selectSkin(new Skin(skinId));
									}
								});
					}

					@Override
					public void onUseExisting()
					{
						Intent intent = new Intent(getString(R.string.select_skin_action));

						activity.startActivityForResult(intent, SELECT_SKIN_REQUEST_CODE);
					}
				});
	}

	public void handleSkinClick(SkinCategory category, Skin skin)
	{
		if (category == mMySkinCategory)
		{
			// In the own-skins category, a skin with id -1 opens the creation dialog instead of
			// being selected.
			if (skin.getId() == -1)
			{
				showSkinCreationDialog();
			}
			else
			{
				selectSkin(skin);
			}
		}
		else
		{
			// For an owned pack, the tapped skin is decoded from assets, saved as a new own skin
			// named import, and opened. For a pack not yet owned, the unlock flow runs instead.
			if (activity.getIAPManager().getIapInterface().getMcInventory().hasItem(category))
			{
				activity.reportEvent(SkinToolkitEventCategory.UI_ACTION, SkinToolkitEventAction.IMPORT_FROM_CATEGORY,
						category.getName());
				try
				{
					Skin importedSkin = saveSkin(SkinUtil.decodeSkin(activity.getAssets(), skin), "import");
					selectSkin(importedSkin);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
				handleCategoryClick(category);
		}
	}

	private void createBlankSkin()
	{
		activity.reportEvent(SkinToolkitEventCategory.UI_ACTION, SkinToolkitEventAction.CREATE_SKIN,
				SkinToolkitEventAction.CREATE_SKIN.getName());

		Bitmap bitmap = null;
		try
		{
			// The bundled character.png template is copied into a new own skin named default and
			// opened in the editor.
			bitmap = BitmapFactory.decodeStream(activity.getAssets().open("character.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Skin skin = saveSkin(bitmap, "default");

		selectSkin(skin);
	}

	private void importSkin()
	{
		// Hides the keyboard first, then hands the typed text to the download service as
		// SKIN_NAME. An empty field is sent unchanged.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSkinImportEditText.getWindowToken(), 0);

		String name = mSkinImportEditText.getText().toString();
		
		Intent skinDownloadIntent = new Intent(activity, SkinDownloadService.class);
		skinDownloadIntent.putExtra("SKIN_NAME", name);
		activity.startService(skinDownloadIntent);
	}

	/**
	 * Writes the bitmap as PNG, where the quality of 100 has no effect, to a new unique file. It
	 * then records the absolute path in the data source and resets the own-skins source so the
	 * adapter refresh shows the new entry.
	 */
	private Skin saveSkin(Bitmap bitmap, String name)
	{
		File skinFile = createSkinFile(activity, name);

		try
		{
			FileOutputStream out = new FileOutputStream(skinFile);
			bitmap.compress(CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Skin skin = mSkinDataSource.createSkin(skinFile.getAbsolutePath());

		mMySkinCategory.setSkinSource(mSkinDataSource);
		mSkinCategoryAdapter.notifyDataSetChanged();

		return skin;
	}

	private void handleCategoryClick(final SkinCategory category)
	{
		// Does nothing when the pack is already owned.
		if (!activity.getIAPManager().getIapInterface().getMcInventory().hasItem(category))
		{
			// findFirstVisibleItemPositions fills one position per span, and the first entry is
			// taken as the start of the visible range. The end is that start plus the attached
			// child count minus one. Example: start 8 with 12 children gives 8 to 19, so a header
			// at position 10 is child index 2.
			int[] into = new int[gridLayoutManager.getSpanCount()];
			gridLayoutManager.findFirstVisibleItemPositions(into);

			int firstListItemPosition = into[0];
			int lastListItemPosition = firstListItemPosition + mSkinGrid.getChildCount() - 1;

			int pos = mSkinCategoryAdapter.getHeaderPosition(category);

			// Animate the lock of the category header if it is currently on screen
			if (pos >= firstListItemPosition && pos <= lastListItemPosition)
			{
				int childIndex = pos - firstListItemPosition;
				View view = mSkinGrid.getChildAt(childIndex);
				// The computed child may not be a header view, so the lock only animates after a
				// type check.
				if (view instanceof SkinCategoryHeader)
				{
					SkinCategoryHeader header = (SkinCategoryHeader) view;
					header.rotateLock();
				}
			}

			// With enough coins, the unlock is offered directly. Otherwise the coin purchase flow
			// starts for the category's value, and its callback checks the balance again before
			// offering the unlock. If the balance is still short, nothing further happens.
			if (activity.getIAPManager().getIapInterface().getMcInventory().getNumCoins() >= category.getValue())
			{
				activity.reportEvent(SkinToolkitEventCategory.CATEGORY_ACTION,
						SkinToolkitEventAction.OFFER_UNLOCK_CATEGORY, category.getName());
				activity.getIAPManager().offerBuy(this, category, new Runnable()
				{

					@Override
					public void run()
					{
						// Refreshes so the unlocked pack redraws without its lock.
						mSkinCategoryAdapter.notifyDataSetChanged();

					}
				});
			}
			else
			{
				activity.getIAPManager().buyEnoughCoins(category.getValue(), new Runnable()
				{

					@Override
					public void run()
					{
						if (activity.getIAPManager().getIapInterface().getMcInventory().getNumCoins() >= category
								.getValue())
						{
							activity.getIAPManager().offerBuy(SkinSelectionFragment.this, category, new Runnable()
							{

								@Override
								public void run()
								{
									mSkinCategoryAdapter.notifyDataSetChanged();
								}
							});
						}

					}
				});
			}
		}
	}

	private void showCoinStore()
	{
		activity.setCurrentFragment(new CoinStoreFragment(), "COIN_STORE_FRAGMENT", true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resets the own-skins category from the data source on every resume, the same step done
		// after each save.
		mMySkinCategory.setSkinSource(mSkinDataSource);
		mUploadManager.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mUploadManager.pause();
	}

	public static File createSkinFile(Context context, String name)
	{
		// Tries counter values 0, 1, 2 and so on until a name is free. The timestamp is rebuilt on
		// each try, so a later attempt can also get a newer stamp.
		int extra = 0;
		File file;

		do
		{
			file = createSkinFile(context.getFilesDir(), name, extra++);
		}
		while (file.exists());

		return file;
	}

	public static File createSkinFile(File dir, String name, int extra)
	{
		String stamp = createTimeStamp();

		// Each run of characters other than letters, digits, dot and underscore becomes a single
		// underscore. Example: name "my skin!" with extra 2 gives my_skin_-<stamp>(2).png, and
		// extra 0 adds no suffix.
		name = name.replaceAll("[^a-zA-Z0-9\\._]+", "_");

		File file = new File(dir, name + "-" + stamp + (extra > 0 ? "(" + extra + ")" : "") + ".png");

		return file;
	}

	public static String createTimeStamp()
	{
		// Resolution is one second, in the device's default locale. Two files made in the same
		// second share a stamp, which is why the caller adds a counter.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
		String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));

		return timeStamp;
	}

	@SuppressLint("NewApi")
	private File getFilesDir()
	{
		File file;
		// Prefers app-specific external storage and falls back to internal storage when the
		// external directory is null. Returns null if both are unavailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			file = getActivity().getExternalFilesDir(null);
			if (null == file)
			{
				file = getActivity().getFilesDir();
				if (null == file)
					return null;
			}
		}
		else
		{
			file = getActivity().getFilesDir();
		}
		return file;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Skipped while detached, since the inflater and inventory come from the activity.
		if (activity != null)
		{
			activity.getMenuInflater().inflate(R.menu.selection, menu);

			MenuItem coinsCountItem = menu.findItem(R.id.coins_count);
			mCoinView = (CoinView) MenuItemCompat.getActionView(coinsCountItem);
			mCoinView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					showCoinStore();
				}
			});

			// Shows the COIN count at the moment the menu is built. Later changes arrive through
			// the listener below.
			mCoinView.setNumCoins(activity.getIAPManager().getIapInterface().getMcInventory().getItemCount("COIN"));

			if (mInventoryChangeListener == null)
				activity.getIAPManager().getIapInterface().getMcInventory().addChangeListener(mInventoryChangeListener = new McInventory.InventoryChangeListener()
			{

				@Override
				public void onItemPurchased(StoreItem item)
				{

				}

				@Override
				public void onCoinsChanged()
				{
					// Copied into a final local so the posted runnable uses the activity seen at
					// callback time. Returns when the fragment is already detached.
					final MainActivity currentActivity = activity;
					if (currentActivity == null)
						return;
					currentActivity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							TextView numCoinsLabel = mCoinView.getNumCoinsLabel();
							mCoinView.setNumCoins(currentActivity.getIAPManager().getIapInterface().getMcInventory()
									.getItemCount("COIN"));

							// Drops the label in from one label height above its resting place,
							// with an overshoot lasting 800 ms.
							TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
									-numCoinsLabel.getHeight(), 0);
							translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
							translateAnimation.setDuration(800);

							numCoinsLabel.startAnimation(translateAnimation);
						}
					});
				}

				@Override
				public boolean onInventoryLoaded()
				{
					return false;
				}

			});

		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both the shop entry and the coin counter open the coin store.
		if (item.getItemId() == R.id.shop || item.getItemId() == R.id.coins_count)
		{
			showCoinStore();

		}
		else if (item.getItemId() == R.id.contact)
		{
			// Opens a mail chooser with a prefilled recipient and subject.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto",
					"contact@sample-studio.example", null));
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Dear Sample Studio!");
			startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.contact_via_)));

		}
		else if (item.getItemId() == R.id.import_from_file)
		{
			openImportSkin();
		}

		// Always passes the item on to the superclass, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	private void openImportSkin()
	{
		// If no activity resolves a get-content request, this asks whether to install a file
		// browser instead. A yes returns through DOWNLOAD_SUPPORTING_FILE_BROWSER_REQUEST_CODE.
		if (hasHandlingActivitysForIntent(activity, createImageChooseIntent()))
		{
			Intent intentChooser = Intent.createChooser(createImageChooseIntent(), "Choose file browser..");

			startActivityForResult(intentChooser, IMPORT_CHOOSE_REQUEST);
		}
		else
		{
			SimpleDialogFragment deleteSkinDialog = (SimpleDialogFragment) SimpleDialogFragment
					.createBuilder(activity, activity.getSupportFragmentManager())
					.setTitle(R.string.no_file_browsers_found_)
					.setMessage(
							R.string.you_don_t_currently_have_a_file_browser_installed_would_you_like_to_install_a_supporting_file_browser_to_your_device_now_in_order_to_import_a_skin_)
					.setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.no)
					.setTargetFragment(this, DOWNLOAD_SUPPORTING_FILE_BROWSER_REQUEST_CODE).show();
		}
	}

	private Intent createImageChooseIntent()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is accepted, so the content is only checked as a skin after it has been
		// decoded.
		intent.setType("*/*");

		return intent;
	}

	public static boolean hasHandlingActivitysForIntent(Context ctx, Intent intent)
	{
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
		// implicit launches need.
		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
		// Decodes the chosen content and keeps it only if SkinTextureConverter recognizes a skin
		// layout. A kept skin is saved as a new own skin without opening it.
		if (requestCode == IMPORT_CHOOSE_REQUEST && resultCode == Activity.RESULT_OK)
		{
			if (resultData != null)
			{
				Uri uri = resultData.getData();

				try
				{
					InputStream is = activity.getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(is);

					if (bitmap != null)
					{
						SkinType type = SkinTextureConverter.detactType(bitmap);
						if (type != SkinType.UNDEFINED)
						{
							File skinFile = createSkinFile(activity, "import");

							try
							{
								FileOutputStream out = new FileOutputStream(skinFile);
								bitmap.compress(CompressFormat.PNG, 100, out);
								out.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}

							mSkinDataSource.createSkin(skinFile.getAbsolutePath());

							mMySkinCategory.setSkinSource(mSkinDataSource);
							mSkinCategoryAdapter.notifyDataSetChanged();
						}
						else
						{
							Toast.makeText(activity,
									"Chosen file didn't match skin file's specs.\nSkin couldn't be imported..",
									Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(activity,
								"Chosen couldn't be loaded as image, are you sure this is the right file?",
								Toast.LENGTH_LONG).show();

						// Content that cannot be decoded reopens the picker so another file can be
						// chosen.
						openImportSkin();
					}

					is.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == SELECT_SKIN_REQUEST_CODE)
		{
			// Copies the returned content byte for byte in 1 KB chunks, with no decoding or type
			// check, then records and opens it.
			Uri mSkinUri = resultData != null ? resultData.getData() : null;

			if (mSkinUri != null)
			{
				try
				{
					InputStream uriStream = activity.getContentResolver().openInputStream(mSkinUri);

					File skinFile = SkinSelectionFragment.createSkinFile(activity, "import");

					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(skinFile));

					byte[] buffer = new byte[1024];

					int count;

					try
					{
						while ((count = uriStream.read(buffer)) != -1)
						{
							fos.write(buffer, 0, count);
						}
					}
					finally
					{
						// The nested finally closes uriStream even if closing the output stream
						// throws.
						try
						{
							fos.close();
						}
						finally
						{
							uriStream.close();
						}
					}

					Skin skin = mSkinDataSource.createSkin(skinFile.getAbsolutePath());

					mMySkinCategory.setSkinSource(mSkinDataSource);
					mSkinCategoryAdapter.notifyDataSetChanged();

					selectSkin(skin);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Null until onCreateView has run.
	 */
	public RecyclerView getCategoryList()
	{
		return mSkinGrid;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		// A delete removes the skin remembered on long click and refreshes the grid. A
		// file-browser confirmation hands off to the IAP manager's Google Play launcher.
		if (requestCode == DELETE_SKIN_REQUEST_CODE)
		{
			mSkinDataSource.deleteSkin(deletingSkinId);
			mSkinCategoryAdapter.notifyDataSetChanged();
		}
		else if (requestCode == DOWNLOAD_SUPPORTING_FILE_BROWSER_REQUEST_CODE)
		{
			activity.getIAPManager().startOwnGooglePlayActivity(activity);
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode)
	{

	}

	@Override
	public void onNeutralButtonClicked(int requestCode)
	{

	}

}
