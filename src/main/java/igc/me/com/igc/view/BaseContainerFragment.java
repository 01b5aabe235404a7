/*
 * Gives each tab a stack of pages inside its child fragment manager. The replace methods swap the
 * page in container_framelayout, optionally recording a back stack entry, popFragment undoes one
 * entry, and createContainerView builds the frame and installs the root page. Transactions use
 * commit, so they run on a later pass of the main thread in the order they were made. As with any
 * commit, they must happen before the activity saves its state. viewInit is the only state and
 * decides whether a view rebuild resets the stack.
 */
package igc.me.com.igc.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.R;

/**
 * A tab container keeps its pages in its child fragment manager, inside container_framelayout.
 * The pages extend this class too, so onCreateView is left as Fragment's.
 */
public class BaseContainerFragment extends Fragment {

    // True until the container has installed its root page; setViewInit(true) asks for fresh pages.
    private boolean viewInit = true;

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            // With an entry, Back restores the previous page; without one, the swap cannot be
            // undone.
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.container_framelayout, fragment);
        transaction.commit();
    }

    /**
     * The back stack entry carries the tag, so a page can pop back to it by name.
     */
    public void replaceFragmentSpecificTag(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(R.id.container_framelayout, fragment);
        transaction.commit();
    }

    /**
     * Pops one entry, not immediately, so the calling page can still use its parent afterwards.
     */
    public boolean popFragment() {
        boolean isPop = false;
        // False means nothing was popped, e.g. at the root page, which was added without an entry.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            getChildFragmentManager().popBackStack();
        }
        return isPop;
    }

    public void setViewInit(boolean viewInit) {
        this.viewInit = viewInit;
    }

    /**
     * For the tab containers: inflates the frame and, on first creation or after setViewInit(true),
     * clears the pages and shows rootFragment with no back stack entry.
     */
    protected View createContainerView(LayoutInflater inflater, ViewGroup container, Fragment rootFragment) {
        View view = inflater.inflate(R.layout.container_fragment, container, false);
        if (viewInit) {
            // Cleared first so later rebuilds, such as returning to the tab, keep the pages
            // already stacked.
            viewInit = false;
            // Drops every entry, named or not, so no page from the old stack stays reachable by
            // Back.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // No entry for the root, so at the root the entry count is 0 and popFragment returns
            // false.
            replaceFragment(rootFragment, false);
        }
        return view;
    }
}
