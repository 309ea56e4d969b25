/*
 * Gives typed, final-field access to the views of the Layouts.settings layout: a LinearLayout root
 * with rows, a SwitchButton toggle and several MediumTextView labels. inflate builds the layout
 * and passes its root to bind. bind resolves every child by id in a fixed chain, where each step
 * runs only after the previous one found its view. The first id with no matching child ends the
 * chain and is named in a NullPointerException; otherwise all views go into the constructor in
 * lookup order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivelor.lib.common.ui.typeface.MediumTextView;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding {
    public final LinearLayout root;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    /**
     * A SwitchButton from the library's ui package, resolved under Ids.toggle; the layout must
     * declare that class or a subclass there.
     */
    public final com.mivelor.lib.common.ui.SwitchButton toggle;
    public final LinearLayout toggleRow;
    public final MediumTextView toggleLabel;
    public final LinearLayout detailRowA;
    public final LinearLayout detailRowB;
    public final LinearLayout detailRowC;
    public final MediumTextView detailLabelA;
    public final LinearLayout detailRowD;
    public final MediumTextView detailLabelB;
    public final LinearLayout rowE;
    public final LinearLayout rowF;
    public final LinearLayout rowG;
    public final LinearLayout rowH;
    public final LinearLayout rowI;
    public final MediumTextView footerLabel;

    /**
     * Parameters are positional: twelve LinearLayout rows besides root and four MediumTextView
     * labels share types, so misordered arguments compile but fill the wrong fields. bind passes
     * them in lookup order.
     */
    public SettingsBinding(LinearLayout root,
                           LinearLayout firstRow,
                           LinearLayout secondRow,
                           com.mivelor.lib.common.ui.SwitchButton toggle,
                           LinearLayout toggleRow,
                           MediumTextView toggleLabel,
                           LinearLayout detailRowA,
                           LinearLayout detailRowB,
                           LinearLayout detailRowC,
                           MediumTextView detailLabelA,
                           LinearLayout detailRowD,
                           MediumTextView detailLabelB,
                           LinearLayout rowE,
                           LinearLayout rowF,
                           LinearLayout rowG,
                           LinearLayout rowH,
                           LinearLayout rowI,
                           MediumTextView footerLabel) {
        this.root = root;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.toggle = toggle;
        this.toggleRow = toggleRow;
        this.toggleLabel = toggleLabel;
        this.detailRowA = detailRowA;
        this.detailRowB = detailRowB;
        this.detailRowC = detailRowC;
        this.detailLabelA = detailLabelA;
        this.detailRowD = detailRowD;
        this.detailLabelB = detailLabelB;
        this.rowE = rowE;
        this.rowF = rowF;
        this.rowG = rowG;
        this.rowH = rowH;
        this.rowI = rowI;
        this.footerLabel = footerLabel;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * No parent and no attaching, so the root comes back detached.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so that inflate returns the layout root for bind, not parent. A
     * given parent supplies layout params and must be non-null when attachToParent is true,
     * because addView is then called on it.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(Layouts.settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Ids are checked in this order: firstRow, secondRow, toggle, toggleRow, toggleLabel,
     * detailRowA, detailRowB, detailRowC, detailLabelA, detailRowD, detailLabelB, rowE through
     * rowI, footerLabel. Adding a view means adding a step to this chain and a matching
     * constructor argument.
     */
    public static SettingsBinding bind(View rootView) {
        // id is reassigned before each lookup and left alone on failure, so when control drops to
        // the throw it names the view that could not be found.
        int id = Ids.firstRow;
        LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
        if (firstRow != null) {
            id = Ids.secondRow;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow != null) {
                id = Ids.toggle;
                // The assignment casts the found view to SwitchButton, so a different view class
                // under Ids.toggle throws ClassCastException instead of failing the null check.
                com.mivelor.lib.common.ui.SwitchButton toggle = ViewBindings.findChildViewById(rootView, id);
                if (toggle != null) {
                    id = Ids.toggleRow;
                    LinearLayout toggleRow = ViewBindings.findChildViewById(rootView, id);
                    if (toggleRow != null) {
                        id = Ids.toggleLabel;
                        // toggleLabel and the other MediumTextView lookups follow the same rule:
                        // only that type or a subclass passes.
                        MediumTextView toggleLabel = ViewBindings.findChildViewById(rootView, id);
                        if (toggleLabel != null) {
                            id = Ids.detailRowA;
                            LinearLayout detailRowA = ViewBindings.findChildViewById(rootView, id);
                            if (detailRowA != null) {
                                id = Ids.detailRowB;
                                LinearLayout detailRowB = ViewBindings.findChildViewById(rootView, id);
                                if (detailRowB != null) {
                                    id = Ids.detailRowC;
                                    LinearLayout detailRowC = ViewBindings.findChildViewById(rootView, id);
                                    if (detailRowC != null) {
                                        id = Ids.detailLabelA;
                                        // detailLabelA sits between detailRowC and detailRowD in
                                        // the chain, matching the constructor's argument order.
                                        MediumTextView detailLabelA = ViewBindings.findChildViewById(rootView, id);
                                        if (detailLabelA != null) {
                                            id = Ids.detailRowD;
                                            LinearLayout detailRowD = ViewBindings.findChildViewById(rootView, id);
                                            if (detailRowD != null) {
                                                id = Ids.detailLabelB;
                                                MediumTextView detailLabelB = ViewBindings.findChildViewById(rootView, id);
                                                if (detailLabelB != null) {
                                                    id = Ids.rowE;
                                                    // rowE to rowI are five consecutive LinearLayout
                                                    // steps; none depends on another beyond the order of
                                                    // checking.
                                                    LinearLayout rowE = ViewBindings.findChildViewById(rootView, id);
                                                    if (rowE != null) {
                                                        id = Ids.rowF;
                                                        LinearLayout rowF = ViewBindings.findChildViewById(rootView, id);
                                                        if (rowF != null) {
                                                            id = Ids.rowG;
                                                            LinearLayout rowG = ViewBindings.findChildViewById(rootView, id);
                                                            if (rowG != null) {
                                                                id = Ids.rowH;
                                                                LinearLayout rowH = ViewBindings.findChildViewById(rootView, id);
                                                                if (rowH != null) {
                                                                    id = Ids.rowI;
                                                                    LinearLayout rowI = ViewBindings.findChildViewById(rootView, id);
                                                                    if (rowI != null) {
                                                                        id = Ids.footerLabel;
                                                                        // Last lookup; the binding is created only after it
                                                                        // succeeds.
                                                                        MediumTextView footerLabel = ViewBindings.findChildViewById(rootView, id);
                                                                        if (footerLabel != null) {
                                                                            // The root is cast to LinearLayout, so the layout's
                                                                            // top element must be one; it is also the value
                                                                            // getRoot returns.
                                                                            return new SettingsBinding((LinearLayout) rootView, firstRow, secondRow, toggle, toggleRow,
                                                                                    toggleLabel, detailRowA, detailRowB, detailRowC, detailLabelA, detailRowD, detailLabelB,
                                                                                    rowE, rowF, rowG, rowH, rowI, footerLabel);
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

        // Example: with Ids.detailRowB absent, the chain stops after detailRowA, id equals
        // Ids.detailRowB, and the message is the fixed prefix plus that id's resource name; later
        // ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
