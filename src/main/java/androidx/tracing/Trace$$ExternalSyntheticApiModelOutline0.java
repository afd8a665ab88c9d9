/*
 * Static helpers, most of which make exactly one platform or library call, either building an
 * object or setting one property; two have empty bodies, the class keeps no state, and no method
 * depends on another or on call order.
 */
package androidx.tracing;

import android.content.res.loader.ResourcesLoader;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.view.inspector.InspectionCompanion;

import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.DefaultTimeBar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.search.SearchBar;

import dalvik.system.DelegateLastClassLoader;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Builds a new, empty ResourcesLoader on every call.
     */
    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    public static InspectionCompanion.UninitializedPropertyMapException m_2() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * The returned loader looks in the given path before asking the parent loader; str is handed
     * through unchanged.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Empty body, so a call has no effect.
     */
    public static void m_3() {
    }

    /**
     * Writes into the caller's Options object, so the colour space applies to later decodes that
     * reuse these options.
     */
    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void m(MediaSessionService mediaSessionService, int i) {
        // The int is passed unchanged as the stop-foreground flags.
        mediaSessionService.stopForeground(i);
    }

    public static void m(DefaultTimeBar defaultTimeBar, List list) {
        defaultTimeBar.setSystemGestureExclusionRects(list);
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static void m(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineAmbientShadowColor(i);
    }

    public static void m(NavigationBarItemView navigationBarItemView, boolean z) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z);
    }

    public static void m(SearchBar searchBar, Runnable runnable) {
        searchBar.setHandwritingDelegatorCallback(runnable);
    }

    /**
     * Also empty.
     */
    public static void m$1() {
    }

    /**
     * Sets the spot shadow colour, while the method above sets the ambient shadow colour on the
     * same kind of bar.
     */
    public static void m$1(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineSpotShadowColor(i);
    }
}
