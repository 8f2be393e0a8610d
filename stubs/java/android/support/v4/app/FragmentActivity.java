// Stand-in for the support-library FragmentActivity that AMap's SupportMapFragment names: Jetifier maps it to AndroidX's on a phone build.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
