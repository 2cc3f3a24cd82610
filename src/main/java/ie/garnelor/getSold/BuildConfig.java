package ie.garnelor.getSold;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
