// Stand-in for the support-library Fragment that AMap's SupportMapFragment extends: Jetifier maps it to AndroidX's on a phone build.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
