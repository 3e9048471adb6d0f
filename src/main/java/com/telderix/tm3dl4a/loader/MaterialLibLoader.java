/*
 * Reads a material library text file into a MaterialLib, keeping for each material only its name
 * and an optional diffuse texture handle. Lines after a newmtl line belong to that material until
 * the next newmtl line or the end of file, where the material is added. Texture names are resolved
 * against the library's folder. Keywords other than newmtl and map_Kd are logged and skipped.
 */
package com.telderix.tm3dl4a.loader;

import android.util.Log;

import com.telderix.tm3dl4a.files.FileHandle;
import com.telderix.tm3dl4a.model.MaterialData;
import com.telderix.tm3dl4a.model.MaterialLib;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MaterialLibLoader {

    private static final String TAG = "MaterialLibLoader";

    public MaterialLib loadMatLib(FileHandle handle) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(
                new BufferedInputStream(handle.open())));

        MaterialLib matlib = new MaterialLib();

        String line;

        String diffuseTextureMap = null;
        String materialName = null;

        while ((line = br.readLine()) != null) {
            // Fields are split on single spaces; example: "map_Kd wood.png" gives keyword map_Kd
            // and data wood.png, while one-word and blank lines are skipped.
            String[] lineParts = line.split(" ");

            if (lineParts.length > 1) {
                MatDataIdentifier identifier = MatDataIdentifier
                        .forString(lineParts[0]);

                if (identifier != null) {
                    String[] data = new String[lineParts.length - 1];
                    System.arraycopy(lineParts, 1, data, 0, data.length);

                    switch (identifier) {
                        case NEW_MATERIAL:
                            // Stores the finished material before the new name replaces it, and
                            // clears the texture so it does not carry over.
                            if (materialName != null) {
                                matlib.add(new MaterialData(materialName,
                                        diffuseTextureMap != null ? handle.getParent().child(diffuseTextureMap) : null));
                            }
                            materialName = data[0];
                            diffuseTextureMap = null;
                            break;
                        case DIFFUSE_TEX_MAP:
                            // A later map_Kd in the same block replaces an earlier one.
                            diffuseTextureMap = data[0];
                            break;
                    }
                } else {
                    Log.i(TAG, String.format("undefined identifier %s",
                            lineParts[0]));
                }
            }
        }
        // Adds the last material, which no later newmtl line closes.
        if (materialName != null) {
            matlib.add(new MaterialData(materialName,
                    diffuseTextureMap != null ? handle.getParent().child(diffuseTextureMap) : null));
        }
        br.close();
        return matlib;
    }

    public enum MatDataIdentifier {
        NEW_MATERIAL("newmtl"), DIFFUSE_TEX_MAP("map_Kd");

        private String stringIdentifier;

        private MatDataIdentifier(String stringIdentifier) {
            this.stringIdentifier = stringIdentifier;
        }

        /**
         * Case-insensitive search that returns null for unknown keywords; example: "NEWMTL" gives
         * NEW_MATERIAL.
         */
        public static MatDataIdentifier forString(String stringIdentifier) {
            MatDataIdentifier identifier = null;
            for (MatDataIdentifier id : MatDataIdentifier.values()) {
                if (id.getStringIdentifier().equalsIgnoreCase(stringIdentifier)) {
                    identifier = id;
                    break;
                }
            }
            return identifier;
        }

        public String getStringIdentifier() {
            return stringIdentifier;
        }
    }

}
