// Stand-in for native library loading on this host: under Robolectric the app has no native
// library folder, so SoLoader.init puts SoLoader in its own test mode (System.loadLibrary) instead.
// Named in src/test/resources/robolectric.properties, for the tests and the launcher alike.
package launcher

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        /**
         * Both overloads ignore the context, flags and exopackage arguments they are given.
         */
        @JvmStatic
        @Implementation
        fun init(context: Context, nativeExopackage: Boolean) = SoLoader.setInTestMode()

        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) = SoLoader.setInTestMode()
    }
}
