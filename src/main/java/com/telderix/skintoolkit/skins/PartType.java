/*
 * Names the six body parts of a skin model and answers questions about them: lookup by enum name
 * or ordinal, whether a part is a left or right limb, which limb is its counterpart, and whether
 * it is drawn mirrored. Arms and legs carry a hasMultiple flag, which isMultipleOf and isKindOf
 * use to match a part against a given type.
 */
package com.telderix.skintoolkit.skins;

public enum PartType {

	HEAD("Head"),
	LEFT_ARM("Left arm", true),
	RIGHT_ARM("Right arm", true),
	BODY("Body"),
	LEFT_LEG("Left leg", true),
	RIGHT_LEG("Right leg", true),
	;

	private String humanReadableName;
	/**
	 * The one-argument constructor leaves this false, so only the four limbs set it.
	 */
	private boolean hasMultiple;

	PartType(String humanReadableName) {
		this.humanReadableName = humanReadableName;
	}

	PartType(String humanReadableName, boolean hasMultiple) {
		this.humanReadableName = humanReadableName;
		this.hasMultiple = hasMultiple;
	}

	public static PartType forName(String string, boolean ignoreCase) {
		for (PartType partType : values()) {
			// Parsed as (ignoreCase && equalsIgnoreCase) || equals, so an exact enum name always
			// matches; "left_arm" finds LEFT_ARM only when ignoreCase is true.
			if (ignoreCase && partType.name().equalsIgnoreCase(string) || partType.name().equals(string))
				return partType;
		}

		return null;
	}

	public static PartType forOrdinal(int index) {
		PartType[] partTypes = values();
		// An index at or past the six constants gives null.
		if (index < partTypes.length)
			return partTypes[index];
		return null;
	}

	public static int indexOf(PartType partType) {
		for (PartType pr : PartType.values()) {
			if (pr == partType)
				return pr.ordinal();
		}
		return -1;
	}

	public static boolean isLeft(PartType partType) {
		return (partType == LEFT_ARM || partType == LEFT_LEG);
	}

	public static boolean isRight(PartType partType) {
		return (partType == RIGHT_ARM || partType == RIGHT_LEG);
	}

	public String getHumanReadableName() {
		return humanReadableName;
	}

	public PartType getOtherPart() {
		switch (this) {
			case HEAD:
				return null;
			case LEFT_ARM:
				return PartType.RIGHT_ARM;
			case RIGHT_ARM:
				return PartType.LEFT_ARM;
			case BODY:
				return null;
			case LEFT_LEG:
				return PartType.RIGHT_LEG;
			case RIGHT_LEG:
				return PartType.LEFT_LEG;
		}
		return null;
	}

	public boolean hasMultiple() {
		return hasMultiple;
	}

	public boolean isKindOf(PartType partType) {
		return (this == partType) || (this.isMultipleOf(partType));
	}

	public boolean isMirrored() {
		switch (this) {
			case BODY:
			case HEAD:
			case RIGHT_ARM:
			case RIGHT_LEG:
				return false;
			case LEFT_ARM:
			case LEFT_LEG:
				return true;
		}
		return false;
	}

	public boolean isMultipleOf(PartType partType) {
		// Substring test on lower-cased enum names: LEFT_ARM against LEFT_ARM gives true, while
		// HEAD against HEAD gives false because hasMultiple is false.
		return hasMultiple && ((this.name().toLowerCase().contains(partType.name().toLowerCase()))
				||(this.name().toLowerCase()+"s").contains(partType.name().toLowerCase()));
	}
}
