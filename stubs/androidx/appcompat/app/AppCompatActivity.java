package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, which the Cordova runtime extends: a plain
 * Activity and nothing more.
 */
public class AppCompatActivity extends Activity {
}
