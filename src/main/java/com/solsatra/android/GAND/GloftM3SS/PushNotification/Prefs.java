package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    /**
     * All push settings are read from the "GLPN" preferences file, opened in private mode.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("GLPN", Context.MODE_PRIVATE);
    }
}
