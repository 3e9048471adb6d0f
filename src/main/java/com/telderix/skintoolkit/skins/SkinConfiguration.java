/*
 * Holds the texture regions of the six skin parts, filled from JSON by Gson in
 * SkinConfigurationLoader, which matches JSON keys to these field names. It finds which part
 * contains a pixel, returns the region for a part type, and lists all regions; the left arm and
 * leg may be absent, and lookups then fall back to the right-hand region.
 */
package com.telderix.skintoolkit.skins;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SkinConfiguration {
	private static final String TAG = "SkinConfiguration";

	/**
	 * Gson sets these by field name, so renaming one means renaming its JSON key too.
	 */
	private SkinPart body;
	private SkinPart head;
	private SkinPart left_arm;
	private SkinPart left_leg;
	private SkinPart right_arm;
	private SkinPart right_leg;

	public PartType findPartContainingCoordinates(int x, int y) {
		// Checks head, right leg, left leg, left arm, right arm, then body, and the first match
		// wins; only the left limbs are null-checked.
		return (head.contains(x, y))
				? PartType.HEAD
				: ((right_leg.contains(x, y))
				? PartType.RIGHT_LEG
				: ((left_leg != null && left_leg.contains(x, y))
				? PartType.LEFT_LEG
				: ((left_arm != null && left_arm.contains(x, y))
				? PartType.LEFT_ARM
				: ((right_arm.contains(x, y))
				? PartType.RIGHT_ARM
				: (body.contains(x, y))
				? PartType.BODY
				: null))));
	}

	public SkinPart forPartType(PartType partType) {
		SkinPart part = null;
		switch (partType) {
			case BODY:
				part = body;
				break;
			case HEAD:
				part = head;
				break;
			case LEFT_ARM:
				// A missing left limb is served by its right counterpart.
				part = (left_arm == null) ? right_arm : left_arm;
				break;
			case LEFT_LEG:
				part = (left_leg == null) ? right_leg : left_leg;
				break;
			case RIGHT_ARM:
				part = right_arm;
				break;
			case RIGHT_LEG:
				part = right_leg;
				break;
		}
		return part;
	}

	/**
	 * Logs which parts this configuration has (the left limbs may be absent).
	 */
	public void printAvailableParts() {
		for (PartType partType : PartType.values()) {
			Log.v(TAG, partType + (forPartType(partType) == null ? " missing" : " present")
					+ (isLeftMissing(partType) ? " (as its right counterpart)" : ""));
		}
	}

	private boolean isLeftMissing(PartType partType) {
		return (partType == PartType.LEFT_ARM && left_arm == null) || (partType == PartType.LEFT_LEG && left_leg == null);
	}

	public List<SkinPart> getAll() {
		List<SkinPart> all = new ArrayList<SkinPart>();
		all.add(head);
		all.add(right_leg);
		all.add(right_arm);
		all.add(body);

		// The list holds 4 to 6 parts, depending on which left limbs exist.
		if (left_leg != null)
			all.add(left_leg);
		if (left_arm != null)
			all.add(left_arm);

		return all;
	}

	public SkinPart getBody() {
		return body;
	}

	public SkinPart getHead() {
		return head;
	}

	public SkinPart getLeftLeg() {
		return left_leg;
	}

	public SkinPart getLeft_arm() {
		return left_arm;
	}

	public SkinPart getRightArm() {
		return right_arm;
	}

	public SkinPart getRightLeg() {
		return right_leg;
	}

}
