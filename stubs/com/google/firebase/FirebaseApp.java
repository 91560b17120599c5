/*
 * Stand-in for Firebase's FirebaseApp. As the real SDK, the default app exists only when the
 * app's resources give a "google_app_id" string; this app gives none, so there is no app.
 */
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        if (id != 0 && !TextUtils.isEmpty(context.getString(id))) {
            apps.add(new FirebaseApp());
        }
        return apps;
    }
}
