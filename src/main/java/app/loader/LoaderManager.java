package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    /**
     * Creates a manager for the given owner, which must also be a
     * {@link ViewModelStoreOwner}.
     */
    public static LoaderManager create(LifecycleOwner owner) {
        // The cast throws ClassCastException when owner is not a ViewModelStoreOwner. Managers
        // created over the same store share one LoaderViewModel.
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

    /**
     * Stops the loaders held in the shared view model.
     */
    public abstract void destroy();

    /**
     * Print the LoaderManager's state into the given stream.
     *
     * @param prefix A prefix to put before the string contents.
     * @param fd The raw filedescriptor that the dump is being sent to.
     * @param writer A PrintWriter to which the state is written.
     * @param args additional arguments to the dump request.
     */
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
            String[] args);
}
