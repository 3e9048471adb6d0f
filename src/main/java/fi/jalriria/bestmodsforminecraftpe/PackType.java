package fi.jalriria.bestmodsforminecraftpe;

import fi.jalriria.play_iap.StringResources;

/**
 * Ordinals are persisted in fragment arguments and in a pack's version value. Reordering constants
 * changes what stored values mean, so add new ones at the end.
 */
public enum PackType {
	MOD(PackCategory.RESOURCE, StringResources.mods_title),
	TEXTURE(PackCategory.RESOURCE, StringResources.textures_title),
	SCHEMATIC(PackCategory.SCHEMATIC, StringResources.buildings_title),
	MAP(PackCategory.MAP, StringResources.maps_title),
	SKIN_PACK(PackCategory.SKIN, StringResources.skin_packs_title),
	SEED(PackCategory.MAP, StringResources.seeds_title);

	private PackCategory category;

	PackType(PackCategory category, int titleId) {
		this.category = category;
	}

	public PackCategory getCategory() {
		return category;
	}

}
