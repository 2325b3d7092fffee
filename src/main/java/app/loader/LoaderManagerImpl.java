/*
 * Keeps loader state for a lifecycle owner inside a ViewModel taken from the owner's
 * ViewModelStore, so the state lives as long as that store rather than as long as this manager.
 * The manager holds the owner only to name it in toString, and passes dump and destroy to the
 * shared LoaderViewModel. That view model's int-keyed map is the only loader state here. With an
 * empty map, dump prints nothing and destroy does nothing.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import collection.IntKeyMap;
import util.ClassNames;

public class LoaderManagerImpl extends LoaderManager {
    public final LifecycleOwner lifecycleOwner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner;
        // ViewModelProvider returns the instance already stored for LoaderViewModel.class if there
        // is one, so every manager built over the same store shares one view model and one loader
        // map.
        this.viewModel = LoaderViewModel.getOrCreate(viewModelStore);
    }


    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        viewModel.dump(prefix, fd, writer, args);
    }


    @Override
    public void destroy() {
        viewModel.stopLoaders();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        // The identity hash in hex tells instances apart even when hashCode is overridden.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        ClassNames.appendShortClassTag(lifecycleOwner, sb);
        sb.append("}}");
        return sb.toString();
    }

    public static class LoaderViewModel extends ViewModel {
        /**
         * Ignores the requested class and always builds a LoaderViewModel, which holds because
         * getOrCreate only ever asks for that class.
         */
        public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LoaderViewModel();
            }
        };

        public IntKeyMap mLoaders = new IntKeyMap();
        public boolean mCreatingLoader = false;

        public static LoaderViewModel getOrCreate(ViewModelStore store) {
            return new ViewModelProvider(store, FACTORY).get(LoaderViewModel.class);
        }

        /**
         * Runs when the owning ViewModelStore is cleared; with no stored loaders it only clears
         * the map.
         */
        @Override
        public void onCleared() {
            super.onCleared();
            if (mLoaders.size() > 0) {
                // A stored loader entry always ends in a NullPointerException.
                android.support.v4.media.session.b_2.a(mLoaders.valueAt(0));
                throw new NullPointerException();

            }
            mLoaders.clear();
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            if (mLoaders.size() > 0) {
                writer.print(prefix);
                writer.println("Loaders:");
                String innerPrefix = prefix + "    ";
                {
                    if (mLoaders.size() > 0) {
                        android.support.v4.media.session.b_2.a(mLoaders.valueAt(0));
                        writer.print(prefix);
                        writer.print("  #");
                        writer.print(mLoaders.keyAt(0));
                        writer.print(": ");
                        throw new NullPointerException();
                    }
                }
            }
        }

        public void stopLoaders() {
            if (mLoaders.size() > 0) {
                android.support.v4.media.session.b_2.a(mLoaders.valueAt(0));
                throw new NullPointerException();
            }
        }
    }
}
