package co.selrania.android.serviceprovider.crashlytics;

@SuppressWarnings("all")
public final class R {
    private R() {
    }
}
