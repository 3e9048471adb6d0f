package fi.jalriria.app;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        // Super runs first so the base context is already attached when this application is passed
        // on.
        super.attachBaseContext(context);
        a.p.a_2.c(this);
    }
}
