/*
 * Ties a loader manager to a lifecycle owner and obtains a LoaderViewModel from the view-model
 * store owner when it is built. Its toString gives a compact identity for logs.
 */
package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

import app.callbacks.MultiCallback;

public final class LoaderManagerImpl extends RemoveUpdateListener {

    public final LifecycleOwner lifecycleOwner;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
        this.lifecycleOwner = lifecycleOwner;
        LoaderViewModel viewModel = (LoaderViewModel) new MultiCallback(viewModelStoreOwner, LoaderViewModel.FACTORY, 4).obtainViewModel(LoaderViewModel.class);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            // Anonymous classes have an empty simple name, so the text after the last dot of the
            // full name is used instead; com.example.MainActivity$1 gives MainActivity$1. The
            // output looks like LoaderManager{1a2b in MainActivity{3c4d}}.
            String simpleName = lifecycleOwner.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                String name = lifecycleOwner.getClass().getName();
                int lastIndexOf = name.lastIndexOf('.');
                simpleName = lastIndexOf > 0 ? name.substring(lastIndexOf + 1) : name;
            }
            sb.append(simpleName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(lifecycleOwner)));
        } else {
            sb.append("null");
        }
        sb.append("}}");
        return sb.toString();
    }
}
