/*
 * Names either a file on the file system or, when an AssetManager is given, an asset, and opens a
 * stream to it. getParent and child derive new handles that keep the same asset manager. Asset
 * paths stay relative and file paths become absolute, so a loader can resolve a name found inside
 * one file against that file's folder.
 */
package com.telderix.tm3dl4a.files;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	private AssetManager assetManager;
	private File file;

	private String path;

	public FileHandle(String path) {
		this.path = path;
		file = new File(path);
	}

	public FileHandle(AssetManager assetManager, String path) {
		this.assetManager = assetManager;
		this.path = path;
		file = new File(path);
	}

	public FileHandle getParent() {
		File parent = file.getParentFile();
		FileHandle handle;
		if (parent != null) {
			// A parent that resolves to the root becomes the empty asset path, the asset root.
			if (assetManager != null && parent.getAbsolutePath().equals("/")) {
				handle = new FileHandle(assetManager, "");
			} else {
				handle = new FileHandle(assetManager, isAsset() ? parent.getPath() : parent.getAbsolutePath());
			}
		} else {
			// A path with a single part, such as "a.obj", has no parent and also maps to the empty
			// path.
			handle = new FileHandle(assetManager, "");
		}
		return handle;
	}

	public FileHandle child(String childFile) {
	    System.out.println(file.getAbsolutePath());
	    File childFileAbsolute;
	    // An empty path or one whose absolute form is the root "/" (an empty path on a device,
	    // whose working directory is "/"); the child then stays relative so it still works as
	    // an asset path.
	    if (path.length() > 0 && file.getAbsolutePath().length() > 1) {
	        childFileAbsolute = new File(file, childFile);
	        return new FileHandle(assetManager, isAsset() ? childFileAbsolute.getPath() : childFileAbsolute.getAbsolutePath());
	    }
		
		
		return new FileHandle(assetManager, childFile);
	}

	public InputStream open() throws IOException {
		InputStream fileInputStream;
		if (isAsset()) {
			fileInputStream = assetManager.open(path);
		} else {
			fileInputStream = new FileInputStream(file);
		}
		return fileInputStream;
	}

	private boolean isAsset() {
		return assetManager != null;
	}

	public String getPath() {
		return path;
	}
}
