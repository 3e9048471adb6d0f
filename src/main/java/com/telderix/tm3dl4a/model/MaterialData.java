/*
 * Holds a material's name and the file handle of its diffuse texture. Material opens this handle
 * to fill its texture, and a null handle leaves that texture without image data.
 */
package com.telderix.tm3dl4a.model;

import com.telderix.tm3dl4a.files.FileHandle;

/**
 * Note: you can add more material options here like
 * specular color etc.
 */
public class MaterialData {

	private String materialName;
	private FileHandle diffuseTexture;
	
	public MaterialData(String materialName, FileHandle diffuseTexture) {
		this.materialName = materialName;
		this.diffuseTexture = diffuseTexture;
	}
	
	public String getMaterialName() {
		return materialName;
	}

	public FileHandle getDiffuseTexture() {
		return diffuseTexture;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public void setDiffuseTexture(FileHandle textureFile) {
		this.diffuseTexture = textureFile;
	}
	
}
