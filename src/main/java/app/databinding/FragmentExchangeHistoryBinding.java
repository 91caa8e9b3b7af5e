/*
 * Binds the fragment_exchange_history layout, a LinearLayout root holding a PtrClassicLayout and
 * an Alo7RecyclerView, to typed fields. inflate() builds the tree under the given parent and
 * passes it to bind(), which requires both ids and throws a NullPointerException naming the first
 * one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentExchangeHistoryBinding implements ViewBinding {
    public final PtrClassicLayout recordPtrLayout;
    public final Alo7RecyclerView recordRecyclerView;
    private final LinearLayout rootView;

    private FragmentExchangeHistoryBinding(LinearLayout linearLayout, PtrClassicLayout ptrClassicLayout, Alo7RecyclerView alo7RecyclerView) {
        this.rootView = linearLayout;
        this.recordPtrLayout = ptrClassicLayout;
        this.recordRecyclerView = alo7RecyclerView;
    }

    public static FragmentExchangeHistoryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_exchange_history, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentExchangeHistoryBinding bind(View view) {
        // record_ptr_layout is checked before record_recycler_view. findChildViewById calls
        // findViewById on each child of the root, so the recycler view is found even if it sits
        // inside the PtrClassicLayout.
        int id = R.id.record_ptr_layout;
        PtrClassicLayout ptrClassicLayout = (PtrClassicLayout) ViewBindings.findChildViewById(view, id);
        if (ptrClassicLayout != null) {
            id = R.id.record_recycler_view;
            Alo7RecyclerView alo7RecyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(view, id);
            if (alo7RecyclerView != null) {
                // The cast requires the layout's root element to be a LinearLayout; any other root
                // fails with a ClassCastException after both lookups have succeeded.
                return new FragmentExchangeHistoryBinding((LinearLayout) view, ptrClassicLayout, alo7RecyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
