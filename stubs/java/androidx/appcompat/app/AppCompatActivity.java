/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the AndroidX library is not served by a
 * registry reached here, so the app's screens hand on to the framework's own Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Empty body: unlike AppCompat's class, it has no getSupportActionBar or setSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
