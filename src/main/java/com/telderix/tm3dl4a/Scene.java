/*
 * Keeps the meshes to draw in one list, in insertion order and allowing duplicates; deleteModel
 * removes the first equal entry.
 */
package com.telderix.tm3dl4a;

import com.telderix.tm3dl4a.model.GLMesh;

import java.util.ArrayList;
import java.util.List;

public class Scene {	
	private static final String TAG = "Scene";
	private List<GLMesh> models = new ArrayList<GLMesh>();
	
	public void addModel(GLMesh model) {
		models.add(model);
	}
	
	public List<GLMesh> getModels() {
		// Returns the live list, not a copy.
		return models;
	}
	
	public void addModels(List<GLMesh> models) {
		this.models.addAll(models);
	}

	public void deleteModel(GLMesh model) {
        models.remove(model);
	}

}
