package ch.x911.android.pgp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ch.x911.android.pgp";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2792";
    public static final int VERSION_CODE = 2792;
}
