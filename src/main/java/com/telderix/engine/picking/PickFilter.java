package com.telderix.engine.picking;

import com.telderix.engine.scene.SceneNode;

/**
 * Decides which scene nodes a ScenePicker may hit; the others neither hit nor hide what is
 * behind them.
 */
public interface PickFilter {
    boolean accept(SceneNode node);
}
