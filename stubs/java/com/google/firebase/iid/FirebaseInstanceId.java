// Stand-in for Firebase's FirebaseInstanceId (FCM needs Google Play services): this install's device
// token, made once at random and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = null;
        try {
            // The app context, as FirebaseApp would hold it; ActivityThread is the process's main thread.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // no application yet: keep the token for this process only
        }
        String kept = prefs != null ? prefs.getString("token", null) : token;
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            if (prefs != null) prefs.edit().putString("token", kept).commit();
            else token = kept;
        }
        return kept;
    }
}
