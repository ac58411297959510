// Stand-in for androidx's MultiDex (androidx is not served here).
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
        // Nothing to do: on SDK 21 and up the runtime (ART) loads every dex file of the APK
        // itself.
    }
}
