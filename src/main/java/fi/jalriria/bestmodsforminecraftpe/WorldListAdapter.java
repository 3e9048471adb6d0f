/*
 * Lists the Minecraft worlds under external storage as tappable cards, each showing the world's
 * name and icon. The constructor scans the worlds folder once and pairs each folder with the text
 * of its levelname.txt; a folder whose name file cannot be read is left out. Binding loads
 * world_icon.jpeg through Picasso into a Target owned by the holder, and the card is tinted later,
 * asynchronously, from the icon's dominant color. A tap passes the world folder to the
 * WorldSelectListener.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fi.jalriria.fileio.FileUtils;
import fi.jalriria.play_iap.R;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WorldListAdapter extends RecyclerView.Adapter<WorldListAdapter.WorldViewHolder> {
	private final WorldSelectListener listener;
	/**
	 * Pixel width of each card and of its icon, supplied by the caller.
	 */
	private final int itemWidth;
	private List<Map.Entry<String, File>> worlds;

	public WorldListAdapter(WorldSelectListener listener, int itemWidth) {
		this.listener = listener;
		this.itemWidth = itemWidth;
		worlds = new ArrayList<>();

		File worldsFolder = new File(Environment.getExternalStorageDirectory(), "/games/com.mojang/minecraftWorlds/");
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = worldsFolder.listFiles();
		if (files != null) {
			for (File folder : files) {
				File levelName = new File(folder, "levelname.txt");
				try {
					String name = FileUtils.readAsString(levelName);
					// Entries keep the order returned by listFiles, which is unspecified.
					worlds.add(new AbstractMap.SimpleEntry<>(name, folder));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return worlds.size();
	}

	@Override
	public void onBindViewHolder(WorldViewHolder holder, int position) {
		final Map.Entry<String, File> entry = worlds.get(position);
		holder.bind(entry.getKey(), entry.getValue());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onWorldSelected(entry.getValue());
			}
		});
	}

	@Override
	public WorldViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_world, viewGroup, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		WorldViewHolder holder = new WorldViewHolder(view);

		// set proper size for image
		holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth / 1.765625f)));
		return holder;
	}

	public interface WorldSelectListener {
		void onWorldSelected(File worldFolder);
	}

	public static class WorldViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private CircularProgressDrawable loadingDrawable;

		public WorldViewHolder(View viewGroup) {
			super(viewGroup);
			loadingDrawable = new CircularProgressDrawable(viewGroup.getContext());
			iconView = (ImageView) viewGroup.findViewById(R.id.world_icon_image_view);
			nameView = (TextView) viewGroup.findViewById(R.id.level_name_text_view);
		}

		/**
		 * Shows a spinner, cancels any Picasso load still pending for this recycled holder through
		 * the Target kept in the icon's tag, then starts the new load. The tag also keeps a strong
		 * reference to the Target, which Picasso holds only weakly.
		 */
		public void bind(String name, File file) {
			nameView.setText(name);
			iconView.setImageDrawable(loadingDrawable);
			loadingDrawable.start();
			Picasso picasso = Picasso.get();
			Target oldTarget = (Target) iconView.getTag();
			if (oldTarget != null) {
				picasso.cancelRequest(oldTarget);
			}
			Target target = new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					loadingDrawable.stop();
					iconView.setImageBitmap(bitmap);

					// Runs in the background; a null dominant swatch leaves the card's colors as
					// they were.
					Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
						@Override
						public void onGenerated(Palette palette) {
							Palette.Swatch swatch = palette.getDominantSwatch();
							if (swatch != null) {
								itemView.setBackgroundColor(swatch.getRgb());
								nameView.setTextColor(swatch.getTitleTextColor());
							}
						}
					});
				}

				@Override
				public void onPrepareLoad(Drawable errorDrawable) { }

				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
			};
			iconView.setTag(target);
			picasso
					.load(new File(file, "world_icon.jpeg"))
					.into(target);

		}
	}
}
