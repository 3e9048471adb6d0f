package com.telderix.tm3dl4a.model;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class MaterialLib extends ArrayList<MaterialData> {

	/**
	 * Find material data by given name.
	 *
	 * @param name
	 * @return
	 */
	public MaterialData findMaterial(String name) {
		// This returns the first match in list order, or null. Stored names must be non-null.
		for (MaterialData md : this)
			if (md.getMaterialName().equals(name))
				return md;
		return null;
	}
	
}
