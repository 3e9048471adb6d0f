/*
 * Declares two callbacks, onClosed and onEdited.
 */
package fi.jalriria.skineditorforminecraft;

public interface SkinListener {

    void onClosed();
    void onEdited();
}
