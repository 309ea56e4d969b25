/*
 * Gives typed access to the views of the Layouts.mainPager screen: a LinearLayout root holding
 * title bars, a search input, tab holders, a ViewPager2 and a TabLayout. inflate creates the
 * layout and hands its root to bind. bind resolves each required child by id in one fixed chain
 * and throws a NullPointerException naming the first missing id. On success the root and every
 * resolved view are stored in final fields; several field names differ from the ids they come
 * from, so the comments below give each mapping.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mivelor.lib.common.ui.typeface.ImeDetectiveEditText;
import com.mivelor.lib.common.ui.typeface.SemiBoldTextView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class MainPagerBinding {
    public final LinearLayout root;

    /**
     * Set from the LinearLayout under Ids.topBar.
     */
    public final LinearLayout mainAdHolder;

    /**
     * Set from the LinearLayout under Ids.searchBar.
     */
    public final LinearLayout mainListPageTitleInside;

    /**
     * Set from the view under Ids.divider, which is typed only as View.
     */
    public final View mainSearchRecordingBack;

    /**
     * Set from the RelativeLayout under Ids.tabContainer.
     */
    public final RelativeLayout mainMultiChoiceBack;

    /**
     * Set from the LinearLayoutCompat under Ids.filterRow.
     */
    public final LinearLayoutCompat mainCommonTitlebar;

    /**
     * Set from the LinearLayout under Ids.listHeader.
     */
    public final LinearLayout mainListPageTitle;

    public final SemiBoldTextView titleView;

    /**
     * Set from the SemiBoldTextView under Ids.subtitleView.
     */
    public final SemiBoldTextView mainListPageTitleOutside;

    /**
     * Set from the LinearLayout under Ids.emptyState.
     */
    public final LinearLayout mainMultiChoiceTitlebar;

    public final SemiBoldTextView badgeView;

    /**
     * Set from the SemiBoldTextView under Ids.captionView.
     */
    public final SemiBoldTextView mainRecordPageTitle;

    /**
     * Set from the LinearLayout under Ids.footer.
     */
    public final LinearLayout mainListPageTitleInsideBack;

    public final ViewPager2 pager;

    public final SemiBoldTextView hintView;

    /**
     * Set from the ImeDetectiveEditText under Ids.searchInput.
     */
    public final ImeDetectiveEditText mainSearchInput;

    public final LinearLayout actionBar;

    /**
     * Set from the LinearLayout under Ids.actionRow.
     */
    public final LinearLayout mainSearchRecordingTitlebar;

    /**
     * Set from the LinearLayout under Ids.bottomBar.
     */
    public final LinearLayout mainSearchReset;

    /**
     * Set from the LinearLayout under Ids.sideBar.
     */
    public final LinearLayout mainTabHolder;

    public final TabLayout tabs;

    public final ConstraintLayout contentLayout;

    /**
     * Arguments are positional: ten are LinearLayouts and five are SemiBoldTextViews, so swapping
     * two of the same type still compiles but stores views in the wrong fields. bind passes them
     * in lookup order.
     */
    public MainPagerBinding(LinearLayout root,
                            LinearLayout topBar,
                            LinearLayout searchBar, View divider, RelativeLayout tabContainer,
                            LinearLayoutCompat filterRow,
                            LinearLayout listHeader, SemiBoldTextView titleView, SemiBoldTextView subtitleView,
                            LinearLayout emptyState, SemiBoldTextView badgeView, SemiBoldTextView captionView,
                            LinearLayout footer, ViewPager2 pager, SemiBoldTextView hintView, ImeDetectiveEditText searchInput,
                            LinearLayout actionBar, LinearLayout actionRow, LinearLayout bottomBar, LinearLayout sideBar,
                            TabLayout tabs, ConstraintLayout contentLayout) {
        this.root = root;
        this.mainAdHolder = topBar;
        this.mainListPageTitleInside = searchBar;
        this.mainSearchRecordingBack = divider;
        this.mainMultiChoiceBack = tabContainer;
        this.mainCommonTitlebar = filterRow;
        this.mainListPageTitle = listHeader;
        this.titleView = titleView;
        this.mainListPageTitleOutside = subtitleView;
        this.mainMultiChoiceTitlebar = emptyState;
        this.badgeView = badgeView;
        this.mainRecordPageTitle = captionView;
        this.mainListPageTitleInsideBack = footer;
        this.pager = pager;
        this.hintView = hintView;
        this.mainSearchInput = searchInput;
        this.actionBar = actionBar;
        this.mainSearchRecordingTitlebar = actionRow;
        this.mainSearchReset = bottomBar;
        this.mainTabHolder = sideBar;
        this.tabs = tabs;
        this.contentLayout = contentLayout;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Convenience form with no parent and no attaching, so the root is returned detached.
     */
    public static MainPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false here so that inflate returns the layout root rather than
     * parent; the explicit addView then attaches it, which requires parent to be non-null whenever
     * attachToParent is true.
     */
    public static MainPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.mainPager, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only after the previous one succeeded, so at most one missing view is
     * reported even when several are absent.
     */
    public static MainPagerBinding bind(View rootView) {
        // id is overwritten before each lookup and left unchanged on failure, which lets the
        // shared throw below report it.
        int id = Ids.topBar;
        LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
        if (topBar != null) {
            id = Ids.searchBar;
            LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar != null) {
                // divider is checked only for existence as a View, so its concrete class is not
                // constrained.
                id = Ids.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = Ids.tabContainer;
                    // The assignment casts the found view, so a view of another class under this
                    // id throws ClassCastException instead of reaching the null check.
                    RelativeLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
                    if (tabContainer != null) {
                        id = Ids.filterRow;
                        LinearLayoutCompat filterRow = ViewBindings.findChildViewById(rootView, id);
                        if (filterRow != null) {
                            id = Ids.listHeader;
                            LinearLayout listHeader = ViewBindings.findChildViewById(rootView, id);
                            if (listHeader != null) {
                                id = Ids.titleView;
                                SemiBoldTextView titleView = ViewBindings.findChildViewById(rootView, id);
                                if (titleView != null) {
                                    id = Ids.subtitleView;
                                    SemiBoldTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleView != null) {
                                        id = Ids.emptyState;
                                        LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
                                        if (emptyState != null) {
                                            id = Ids.badgeView;
                                            SemiBoldTextView badgeView = ViewBindings.findChildViewById(rootView, id);
                                            if (badgeView != null) {
                                                id = Ids.captionView;
                                                SemiBoldTextView captionView = ViewBindings.findChildViewById(rootView, id);
                                                if (captionView != null) {
                                                    id = Ids.footer;
                                                    LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
                                                    if (footer != null) {
                                                        id = Ids.pager;
                                                        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                                        if (pager != null) {
                                                            id = Ids.hintView;
                                                            SemiBoldTextView hintView = ViewBindings.findChildViewById(rootView, id);
                                                            if (hintView != null) {
                                                                id = Ids.searchInput;
                                                                // The search field is an ImeDetectiveEditText, so
                                                                // the layout must declare that class or a subclass
                                                                // under Ids.searchInput.
                                                                ImeDetectiveEditText searchInput = ViewBindings.findChildViewById(rootView, id);
                                                                if (searchInput != null) {
                                                                    id = Ids.actionBar;
                                                                    LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
                                                                    if (actionBar != null) {
                                                                        id = Ids.actionRow;
                                                                        LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
                                                                        if (actionRow != null) {
                                                                            id = Ids.bottomBar;
                                                                            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
                                                                            if (bottomBar != null) {
                                                                                id = Ids.sideBar;
                                                                                LinearLayout sideBar = ViewBindings.findChildViewById(rootView, id);
                                                                                if (sideBar != null) {
                                                                                    id = Ids.tabs;
                                                                                    // The TabLayout under Ids.tabs is resolved
                                                                                    // separately from the pager, and no link between the
                                                                                    // two is set here.
                                                                                    TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tabs != null) {
                                                                                        id = Ids.contentLayout;
                                                                                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (contentLayout != null) {
                                                                                            // Reached only when all 21 lookups returned
                                                                                            // non-null; rootView is cast to LinearLayout, so the
                                                                                            // layout root must be one.
                                                                                            return new MainPagerBinding((LinearLayout) rootView, topBar, searchBar,
                                                                                                    divider, tabContainer, filterRow, listHeader, titleView, subtitleView, emptyState, badgeView,
                                                                                                    captionView, footer, pager, hintView, searchInput, actionBar,
                                                                                                    actionRow, bottomBar, sideBar, tabs, contentLayout);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if Ids.footer is absent, the chain stops there with id equal to Ids.footer, and
        // the message is the fixed prefix followed by that id's resource name; later ids such as
        // Ids.pager are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
