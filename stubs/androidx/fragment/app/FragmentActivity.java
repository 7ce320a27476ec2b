package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment's FragmentActivity, which no registry reachable here serves.
 * The screens use nothing of their own from it, so it is a plain Activity.
 */
public class FragmentActivity extends Activity {
}
