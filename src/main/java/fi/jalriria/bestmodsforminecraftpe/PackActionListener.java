/*
 * Callback contract for a tapped item and a toggled favorite, each identified by its adapter
 * position.
 */
package fi.jalriria.bestmodsforminecraftpe;

public interface PackActionListener {
	void onItemClick(int position);
	void onItemFavoriteToggled(int position);
}
