/*
 * Wraps the book_list_fragment layout, whose root is itself a RecyclerView, so rootView and
 * recyclerView refer to one object and bind() performs no child lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;

public final class BookListFragmentBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView recyclerView;

    private BookListFragmentBinding(RecyclerView recyclerView) {
        this.rootView = recyclerView;
        this.recyclerView = recyclerView;
    }

    public static BookListFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BookListFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.book_list_fragment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BookListFragmentBinding bind(View view) {
        // With no children to find, the only checks concern the root itself: a null view raises a
        // NullPointerException with the message rootView, and a root that is not a RecyclerView
        // fails on the cast.
        if (view != null) {
            return new BookListFragmentBinding((RecyclerView) view);
        }
        throw new NullPointerException("rootView");
    }

    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
