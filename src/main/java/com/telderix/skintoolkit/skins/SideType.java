/*
 * Lists the six faces of a box, each with a display name and fixed rotations about x, y and z, and
 * steps through them cyclically in declaration order. Lookups go by index or enum name, and invert
 * swaps only LEFT and RIGHT.
 */
package com.telderix.skintoolkit.skins;

public enum SideType {
	TOP("Top", -90, 0, 0),
	BOTTOM("Bottom", 90, 0, 0),
	RIGHT("Right", 0, -90, 0),
	LEFT("Left", 0, 90, 0),
	BACK("Back", 0, 180, 0),
	FRONT("Front", 0, 0, 0),
	;

	private String humanReadableName;

	private float xRotation;
	private float yRotation;
	private float zRotation;

	SideType(String humanReadableName, float x, float y, float z) {
		this.humanReadableName = humanReadableName;
		xRotation = x;
		yRotation = y;
		zRotation = z;
	}

	public static SideType forIndex(int index) {
		SideType[] sides = values();
		// Both bounds are checked, so -1 or 6 gives null.
		if (index >= 0 && index < sides.length)
			return sides[index];
		return null;
	}

	public static SideType forName(String string, boolean ignoreCase) {
		for (SideType sideType : values()) {
			// Parsed as (ignoreCase && equalsIgnoreCase) || equals, so an exact enum name always
			// matches and ignoreCase only widens the test.
			if (ignoreCase && sideType.name().equalsIgnoreCase(string) || sideType.name().equals(string))
				return sideType;
		}

		return null;
	}

	public static SideType getNextSide(SideType sideType) {
		SideType[] sides = values();

		for (int i = 0; i < sides.length; i++) {
			SideType side = sides[i];
			if (sideType == side) {
				// Wraps past the last constant, so FRONT gives TOP; a null argument matches
				// nothing and returns null.
				if (i + 1 < sides.length)
					return sides[i + 1];
				else
					return sides[0];
			}
		}
		return null;
	}

	public static int indexOf(SideType sideType) {
		for (SideType s : SideType.values())
			if (s == sideType)
				return s.ordinal();
		return -1;
	}

	public String getHumanReadableName() {
		return humanReadableName;
	}

	public int getIndex() {
		for (int i = 0; i < values().length; i++) {
			SideType type = values()[i];
			if (type == this)
				return i;
		}
		return 0;
	}

	public float getXRotation() {
		return xRotation;
	}

	public float getYRotation() {
		return yRotation;
	}

	public float getZRotation() {
		return zRotation;
	}

	public SideType invert() {
		SideType result = this;
		// TOP, BOTTOM, BACK and FRONT fall through unchanged.
		switch (result) {
			case LEFT:
				result = RIGHT;
				break;
			case RIGHT:
				result = LEFT;
				break;
		}

		return result;
	}

	public SideType next() {
		SideType[] sides = values();
		if (this.ordinal() + 1 < sides.length)
			return sides[this.ordinal() + 1];
		return sides[0];
	}

	public SideType previous() {
		SideType[] sides = values();
		// Wraps the other way, so TOP gives FRONT.
		if (this.ordinal() -1 > -1)
			return sides[this.ordinal() - 1];
		return sides[sides.length - 1];
	}

}
