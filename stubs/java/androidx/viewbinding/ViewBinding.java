// Stand-in for AndroidX view binding's base interface (androidx.viewbinding.ViewBinding), not served.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
