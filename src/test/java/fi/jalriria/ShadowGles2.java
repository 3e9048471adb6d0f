package fi.jalriria;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's OpenGL ES 2 as Robolectric lacks it: libGDX's Android backend asks EGL (native,
 * absent here) whether ES 2 is there, and the GL driver which extensions it has. This answers
 * yes and none, so the backend sets up its GL surface, which never draws here. Tests using it
 * instrument com.badlogic.gdx.backends.android.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowGles2 {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected boolean supportsExtension(String extension) {
        return false;
    }
}
