package pl.telratix.prawdaczyfalsz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
