/*
 * Lists the kinds of pack, each with its PackCategory and a title string resource; MOD and TEXTURE
 * share RESOURCE, while MAP and SEED share MAP.
 */
package fi.jalriria.bestmodsforminecraftpe;

import fi.jalriria.play_iap.R;

public enum PackType {
	/**
	 * Ordinals are stored as fragment arguments and also serve as pack version values, so the
	 * order matters.
	 */
	MOD(PackCategory.RESOURCE, R.string.mods_title),
	TEXTURE(PackCategory.RESOURCE, R.string.textures_title),
	SCHEMATIC(PackCategory.SCHEMATIC, R.string.buildings_title),
	MAP(PackCategory.MAP, R.string.maps_title),
	SKIN_PACK(PackCategory.SKIN, R.string.skin_packs_title),
	SEED(PackCategory.MAP, R.string.seeds_title);

	private PackCategory category;
	private int titleId;

	PackType(PackCategory category, int titleId) {
		this.category = category;
		this.titleId = titleId;
	}

	public int getTitleId() {
		return titleId;
	}

	public PackCategory getCategory() {
		return category;
	}

}
