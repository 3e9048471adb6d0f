package com.telderix.skintoolkit.editor;

import android.os.Bundle;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.tm3dl4a.model.GLMesh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * PartVisibilityManager is responsible for saving visibility states for different layers.
 */
public class PartVisibilityManager {

    private static final String TAG = "PartVisibilityManager";

    /**
     * The outer index is the layer: 0 is the base layer and 1 is the second layer. A part is
     * visible on a layer exactly when that layer's list contains it.
     */
    private List<List<PartType>> visibilitys;
    /**
     * Earlier states pushed by storeVisibilitys. Each entry is the list object that was replaced,
     * not a copy of it.
     */
    private Stack<List<List<PartType>>> oldVisibilitys;

    private SkinConfiguration config;
    private HashMap<PartType, GLMesh> parts;

    /**
     * Ctor
     * 
     * @param parts All possible parts
     * @param mConfig The specific preset of parts selected for this skin.
     */
    public PartVisibilityManager(final HashMap<PartType, GLMesh> parts, final SkinConfiguration mConfig) {
        this.config = mConfig;
        this.parts = parts;

        oldVisibilitys = new Stack<List<List<PartType>>>();
        visibilitys = new ArrayList<List<PartType>>();
        // Always builds two layers. Layer 0 gets every PartType. Layer 1 gets only the types whose
        // configured SkinPart exists and has a second layer.
        for (int i = 0; i < 2; i++) {
            final List<PartType> layerVisiblitys = new ArrayList<PartType>();
            for (final PartType type : PartType.values()) {
                if (i == 0 || (config.forPartType(type) != null && config.forPartType(type).hasSecondLayer())) {
                    layerVisiblitys.add(type);
                }
            }
            visibilitys.add(layerVisiblitys);
        }
    }

    /**
     * Restores the visibilities stored last time {@link #storeVisibilitys()} was called
     */
    public void restoreOldVisibilitys() {
        // Throws EmptyStackException if no storeVisibilitys call is still waiting to be undone.
        visibilitys = oldVisibilitys.pop();
    }

    /**
     * Stores current state of visibilitys before changing them for another item.
     */
    public void storeVisibilitys() {
        // Both new layers start empty, so every part is hidden until the caller makes parts
        // visible again. The pushed lists are left untouched because the field is replaced, not
        // cleared.
        oldVisibilitys.push(visibilitys);
        visibilitys = new ArrayList<List<PartType>>();
        for (int i = 0; i < 2; i++) {
            final List<PartType> layerVisiblitys = new ArrayList<PartType>();
            visibilitys.add(layerVisiblitys);
        }
    }

    /**
     * @param part
     * @return true if part is visible on any layer
     */
    public boolean isAnyLayerVisible(final PartType part) {
        boolean contains;
        for (final List<PartType> entry : visibilitys) {
            contains = entry.contains(part);
            if (contains) {
                return contains;
            }
        }
        return false;
    }

    /**
     * @param part
     * @return true if part is visible on the specified layer
     */
    public boolean isPartVisible(final int layer, final PartType part) {
        // layer must be in 0..numLayers()-1, or get throws IndexOutOfBoundsException.
        final List<PartType> list = visibilitys.get(layer);
        final Boolean isVisible = list.contains(part);
        return isVisible;
    }

    /**
     * Sets the visibility of the specified part on any layer that contains that part.
     * 
     * @param part
     * @param isVisible
     */
    public void setPartVisible(final PartType part, final boolean isVisible) {
        // Layer 1 is only touched for parts the configuration gives a second layer. This keeps the
        // same rule the constructor uses.
        for (int i = 0; i < numLayers(); i++) {
            if ((i == 0 || (config.forPartType(part) != null && config.forPartType(part).hasSecondLayer()))) {
                setPartVisible(i, part, isVisible);
            }
        }
    }

    /**
     * Sets the visibility of the specified part on the specified layer
     * 
     * @param layer
     * @param part
     * @param isVisible
     */
    public void setPartVisible(final int layer, final PartType part, final boolean isVisible) {
        // The contains check keeps each list free of duplicates, so one remove is always enough to
        // hide a part.
        if (visibilitys.get(layer).contains(part) != isVisible) {
            if (isVisible) {
                visibilitys.get(layer).add(part);
            } else {
                visibilitys.get(layer).remove(part);
            }
        }
    }

    /**
     * @param index
     * @return all the PartTypes visible on the specified layer
     */
    public List<PartType> getLayer(final int index) {
        return visibilitys.get(index);
    }

    /**
     * Hides all parts but specified part and its children
     * 
     * @param zoomingMesh
     */
    public void hideAllBut(final GLMesh zoomingMesh) {
        // Meshes are compared by identity. The zoomed mesh and its descendants become visible on
        // all their layers, and every other part is hidden.
        for (final Map.Entry<PartType, GLMesh> partEntry : parts.entrySet()) {
            final GLMesh iteratingMesh = partEntry.getValue();
            final boolean iteratingCurrentMesh = iteratingMesh == zoomingMesh ? true : false;
            if (!iteratingCurrentMesh && !iteratingMesh.isChildOf(zoomingMesh)) {
                setPartVisible(partEntry.getKey(), false);
            } else {
                setPartVisible(partEntry.getKey(), true);
            }
        }
    }

    /**
     * Returns the next visible layer starting from the startLayer.
     * 
     * @param startLayer
     * @param part PartType to search the layers for.
     * @return an integer representing the layer of the found part.
     */
    public int getNextVisibleLayer(final int startLayer, final PartType part) {
        // Searches upward from startLayer, including it, and returns -1 when no layer holds the
        // part. For example, with two layers and the part only on layer 0, a start of 1 returns
        // -1. startLayer must not be negative.
        if (visibilitys.size() == 0) {
            return -1;
        } else {
            for (int i = startLayer; i < visibilitys.size(); i++) {
                if (visibilitys.get(i).contains(part)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Returns the previous visible layer before the startLayer.
     * 
     * @param startLayer
     * @param part PartType to search the layers for.
     * @return an integer representing the layer of the found part.
     */
    public int getPreviousVisibleLayer(final int startLayer, final PartType part) {
        if (visibilitys.size() == 0) {
            return -1;
        } else {
            // Searches downward from startLayer, including it. With the part only on layer 0, a
            // start of 1 returns 0. startLayer must be below numLayers().
            for (int i = startLayer; i > -1; i--) {
                if (visibilitys.get(i).contains(part)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public int numLayers() {
        return visibilitys.size();
    }

    /**
     * Save the state of the visibilitys and the visibility stack to be restored later.
     * 
     * @param outState
     */
    public void saveState(final Bundle outState) {
        // Bundle layout is: VISIBILITYS for the current state, the stack size, and then one
        // STACK_i bundle per stack entry. Entry i = 0 is the oldest push, which Stack.get(0)
        // returns.
        outState.putBundle(VISIBILITYS, createVisibilityBundle(visibilitys));
        outState.putInt(VISIBILITY_STACK_SIZE, this.oldVisibilitys.size());
        for (int i = 0; i < oldVisibilitys.size(); i++) {
            outState.putBundle(String.format(STACK_VISIBILITYS, i), createVisibilityBundle(oldVisibilitys.get(i)));
        }
    }
    private static final String STACK_VISIBILITYS = "STACK_%d_VISIBILITYS";
    private static final String VISIBILITY_STACK_SIZE = "VISIBILITY_STACK_SIZE";

    public void printSaveBundle() {
        final Bundle saveBundle = new Bundle();
        saveState(saveBundle);
        final Bundle stackZeroBundle = saveBundle.getBundle(String.format(STACK_VISIBILITYS, 0));
        if (stackZeroBundle != null) {
            final List<List<PartType>> loaded = parseVisibilityBundle(stackZeroBundle);
            for (int layer = 0; layer < loaded.size(); layer++) {
                for (final PartType type : loaded.get(layer)) {
                }
            }
        }
    }

    public void printVisibilityStack() {
        for (int i = 0; i < oldVisibilitys.size(); i++) {
            final List<List<PartType>> layers = oldVisibilitys.get(i);
            for (int layer = 0; layer < layers.size(); layer++) {
                for (final PartType type : layers.get(layer)) {
                }
            }
        }
    }

    /**
     * Loads the state saved by {@link #saveState(Bundle)}
     * 
     * @param savedInstanceState
     */
    public void loadState(final Bundle savedInstanceState) {
        final Bundle visibiltysBundle = savedInstanceState.getBundle(VISIBILITYS);
        // Without a saved bundle, the visibilities set up by the constructor stay in place.
        if (visibiltysBundle != null) {
            this.visibilitys = parseVisibilityBundle(visibiltysBundle);
        }

        // getInt gives 0 when the key is missing, so nothing is pushed. Entries are pushed oldest
        // first, which rebuilds the original order on top of whatever the stack already holds.
        final int visiblityStackSize = savedInstanceState.getInt(VISIBILITY_STACK_SIZE);
        for (int i = 0; i < visiblityStackSize; i++) {
            this.oldVisibilitys.push(parseVisibilityBundle(savedInstanceState.getBundle(String.format(STACK_VISIBILITYS, i))));
        }
    }
    private static final String VISIBILITYS = "VISIBILITYS";
    private static final String NUM_LAYERS = "NUM_LAYERS";
    private static final String LAYER_VISIBLE_PARTS = "LAYER_%d_VISIBLE_PARTS";

    /**
     * @param visibilitys list with the layer as the first index and all the visible part types as the second index.
     * @return bundle which when parsed returns the created visiblitys.
     */
    private Bundle createVisibilityBundle(final List<List<PartType>> visibilitys) {
        // Parts are stored by enum ordinal. Reordering PartType's constants therefore changes
        // which parts a previously saved state refers to.
        final Bundle visibilitysBundle = new Bundle();
        visibilitysBundle.putInt(NUM_LAYERS, visibilitys.size());
        for (int i = 0; i < visibilitys.size(); i++) {
            final List<PartType> layer = visibilitys.get(i);
            final ArrayList<Integer> ordinalList = new ArrayList<Integer>();
            for (final PartType type : layer) {
                ordinalList.add(type.ordinal());
            }
            visibilitysBundle.putIntegerArrayList(String.format(LAYER_VISIBLE_PARTS, i), ordinalList);
        }
        return visibilitysBundle;
    }

    /**
     * 
     * @param bundle created with {@link #createVisibilityBundle(List)}
     * @return the visibility list
     */
    private List<List<PartType>> parseVisibilityBundle(final Bundle bundle) {
        List<List<PartType>> list;
        // A null bundle yields null instead of an empty list.
        if (bundle != null) {
            list = new ArrayList<List<PartType>>();
            final int numLayers = bundle.getInt(NUM_LAYERS, 0);
            for (int i = 0; i < numLayers; i++) {
                final ArrayList<Integer> visibleOrdinalList = bundle.getIntegerArrayList(String.format(LAYER_VISIBLE_PARTS, i));
                final List<PartType> visiblePartList = new ArrayList<PartType>();
                for (final int ordinal : visibleOrdinalList) {
                    final PartType type = PartType.forOrdinal(ordinal);
                    visiblePartList.add(type);
                }
                list.add(visiblePartList);
            }
        } else {
            list = null;
        }
        return list;
    }

}
