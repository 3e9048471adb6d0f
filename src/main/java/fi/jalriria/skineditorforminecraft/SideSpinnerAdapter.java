/*
 * Spinner adapter for choosing a model Face, listing the six Side constants in declaration order.
 * The closed spinner shows a square icon. Each drop-down row shows the icon and the face's enum
 * name on the primary color. Positions map to Side.values() indices, and indexOfFace maps a Face
 * back to a position.
 */
package fi.jalriria.skineditorforminecraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.jalriria.skin3.Face;

public class SideSpinnerAdapter extends BaseAdapter {
	enum Side {
		TOP(Face.TOP, fi.jalriria.play_iap.R.drawable.side_top),
		/**
		 * BOTTOM and BACK share one icon, so only the drop-down text tells them apart.
		 */
		BOTTOM(Face.BOTTOM, fi.jalriria.play_iap.R.drawable.side_bottom_back),
		RIGHT(Face.RIGHT, fi.jalriria.play_iap.R.drawable.side_right),
		FRONT(Face.FRONT, fi.jalriria.play_iap.R.drawable.side_front),
		LEFT(Face.LEFT, fi.jalriria.play_iap.R.drawable.side_left),
		BACK(Face.BACK, fi.jalriria.play_iap.R.drawable.side_bottom_back),
		;

		private Face face;
		private int iconRes;

		private Side(Face face, int iconRes){
			this.face = face;
			this.iconRes = iconRes;
		}

		/**
		 * A Face with no match, including null, gives 0, which selects TOP.
		 */
		public static int indexOfFace(Face face){
			for(int i = 0; i < values().length; i++){
				if(values()[i].face == face){
					return i;
				}
			}
			
			return 0;
		}

		public Face getFace(){
			return face;
		}
	}
	
	@Override
	public int getCount(){
		return Side.values().length;
	}

	@Override
	public Object getItem(int position){
		return Side.values()[position];
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public boolean hasStableIds(){
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Reuses convertView when one is given; the cast expects a view produced by this method.
		ImageView view = (ImageView) convertView;
		
		if(view == null){
			view = new ImageView(parent.getContext());
		}
		
		view.setImageResource(Side.values()[position].iconRes);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(view.getResources().getDimensionPixelSize(fi.jalriria.play_iap.R.dimen.part_spinner_image_size),
				view.getResources().getDimensionPixelSize(fi.jalriria.play_iap.R.dimen.part_spinner_image_size));
		view.setLayoutParams(lp);
		
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(fi.jalriria.play_iap.R.layout.category_spinner_item, parent, false);
		}
		
		convertView.setBackgroundColor(context.getResources().getColor(fi.jalriria.play_iap.R.color.colorPrimary));
		
		ImageView iconView = (ImageView) convertView.findViewById(fi.jalriria.play_iap.R.id.spinner_icon);
		TextView title = (TextView) convertView.findViewById(fi.jalriria.play_iap.R.id.spinner_text);
		Side item = Side.values()[position];
		
		// Shows the Face constant's name as written, for example "TOP", not a translated label.
		title.setText(item.face.name());
		iconView.setImageResource(item.iconRes);

		return convertView;
	}
}
