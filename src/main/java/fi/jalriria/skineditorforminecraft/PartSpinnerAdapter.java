/*
 * Spinner adapter that lists FULL_BODY followed by one entry per BodyPart, in Part declaration
 * order. The closed spinner shows only a square icon. Each drop-down row shows the icon and a
 * label on the primary color. Positions, item ids and getItem all map to Part.values() indices,
 * and indexOfPart turns a BodyPart back into a position.
 */
package fi.jalriria.skineditorforminecraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.jalriria.skin3.BodyPart;

public class PartSpinnerAdapter extends BaseAdapter {
	enum Part {
		/**
		 * A null model part marks the whole-body entry; getLabel treats it separately because it
		 * has no BodyPart to ask for a display name.
		 */
		FULL_BODY(null, fi.jalriria.play_iap.R.drawable.part_full),
		HEAD(BodyPart.HEAD, fi.jalriria.play_iap.R.drawable.part_head),
		RIGHT_ARM(BodyPart.RIGHT_ARM, fi.jalriria.play_iap.R.drawable.part_right_arm),
		BODY(BodyPart.BODY, fi.jalriria.play_iap.R.drawable.part_body),
		LEFT_ARM(BodyPart.LEFT_ARM, fi.jalriria.play_iap.R.drawable.part_left_arm),
		RIGHT_LEG(BodyPart.RIGHT_LEG, fi.jalriria.play_iap.R.drawable.part_right_leg),
		LEFT_LEG(BodyPart.LEFT_LEG, fi.jalriria.play_iap.R.drawable.part_left_leg),
		;

		private BodyPart modelPart;
		private int iconRes;

		private Part(BodyPart modelPart, int iconRes){
			this.modelPart = modelPart;
			this.iconRes = iconRes;
		}

		public BodyPart getModelPart(){
			return modelPart;
		}

		/**
		 * Linear search by identity. A part with no match, and null, both give 0, which is
		 * FULL_BODY.
		 */
		public static int indexOfPart(BodyPart part){
			for(int i = 0; i < values().length; i++){
				if(values()[i].modelPart == part){
					return i;
				}
			}
			
			return 0;
		}

		String getLabel(){
			if(this == FULL_BODY){
				return "Full";
			}else{
				return modelPart.getDisplayName();
			}
		}
	}
	
	@Override
	public int getCount(){
		return Part.values().length;
	}

	@Override
	public Object getItem(int position){
		return Part.values()[position];
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public boolean hasStableIds(){
		// Ids are positions in a fixed enum order, so they stay the same between calls.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Reuses convertView when one is given; the cast expects a view produced by this method.
		ImageView view = (ImageView) convertView;
		
		if(view == null){
			view = new ImageView(parent.getContext());
		}
		
		view.setImageResource(Part.values()[position].iconRes);
		// Width and height use the same dimension, so each icon takes up a square.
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
		
		// Set on every call, because a recycled row keeps whatever state it had before.
		convertView.setBackgroundColor(context.getResources().getColor(fi.jalriria.play_iap.R.color.colorPrimary));
		
		ImageView iconView = (ImageView) convertView.findViewById(fi.jalriria.play_iap.R.id.spinner_icon);
		TextView title = (TextView) convertView.findViewById(fi.jalriria.play_iap.R.id.spinner_text);
		Part item = Part.values()[position];
		
		title.setText(item.getLabel());
		iconView.setImageResource(item.iconRes);

		return convertView;
	}
}
