/*
 * Groups pack types by kind; RESOURCE and SCHEMATIC need a world, and MAP and SKIN default
 * needsWorld to false.
 */
package fi.jalriria.bestmodsforminecraftpe;

public enum PackCategory {
	RESOURCE(true),
	SCHEMATIC(true),
	MAP,
	SKIN;

	private boolean needsWorld;

	public boolean getNeedsWorld() {
		return needsWorld;
	}

	PackCategory() {
		this(false);
	}

	PackCategory(boolean needsWorld) {
		this.needsWorld = needsWorld;
	}

}
