/*
 * Lists course categories and opens ChooseCourseListActivity for the tapped one. initViews builds
 * the list with a CategoryAdapter, then reads cached categories from CategoryManager on the IO
 * scheduler and requests a fresh list from CategoryHelper. Both results go through
 * updateCategories, which replaces the `categories` field and hands it to the adapter, so
 * whichever result arrives last is what is shown. onItemClick indexes that same field, which keeps
 * click positions aligned with the displayed rows.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.view.recyclerview.GapItemDecoration;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.CategoryHelper;
import com.alvivel.android.student.manager.CategoryManager;
import com.alvivel.android.student.model.Category;
import com.trello.rxlifecycle3.android.FragmentEvent;

import app.databinding.BookListFragmentBinding;

import app.adapter.CategoryAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

public class ChooseCategoryListFragment extends BaseViewBindingFragment<BookListFragmentBinding>
        implements ItemClickListener {

    private CategoryAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Replaced, not mutated, on non-empty updates; the adapter is handed the new list each time
     * through setData.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * The parameter shadows the field. A null or empty result clears the field and still notifies,
     * so stale rows vanish. Otherwise the field becomes the sorted result and is passed to the
     * adapter.
     */
    private void updateCategories(List<Category> categories) {
        if (CollectionUtils.isEmpty(categories)) {
            this.categories.clear();
            adapter.setData(this.categories);
            adapter.notifyDataSetChanged();
        } else {
            this.categories = Category.sortCategories(categories);
            adapter.setData(this.categories);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCategoriesRemote() {
        // Errors are handled by ActionSubscriber, so a failed fetch leaves the cached list on
        // screen.
        CategoryHelper.getInstance().fetchCategoryList()
                .compose(LoadingTransformer.withFragmentLoading(this, false))
                .subscribe(new ActionSubscriber<List<Category>>(this) {
                    @Override
                    public void onSuccess(List<Category> categories) {
                        updateCategories(categories);
                    }
                });
    }

    private void loadCategoriesLocal() {
        // Exceptions thrown while setting up the cache read are printed and swallowed, so
        // initViews still goes on to the remote load.
        try {
            CategoryManager.getInstance().getCategories().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<List<Category>>() {
                        @Override
                        public void accept(List<Category> categories) {
                            updateCategories(categories);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChooseCategoryListFragment newInstance() {
        return new ChooseCategoryListFragment();
    }

    @Override
    public void onInitDataDone() {
    }

    @Override
    public void initViews() {
        recyclerView = binding.recyclerView;
        adapter = new CategoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new GapItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_item_gap)));
        // Cache first for an immediate list, then the network for fresh data.
        loadCategoriesLocal();
        loadCategoriesRemote();
    }

    @Override
    public BookListFragmentBinding inflateBinding(ViewGroup container) {
        return BookListFragmentBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The position indexes the same list the adapter shows. The "entityId" and "page_title"
        // extras are the keys ChooseCourseListActivity's injector reads into categoryId and
        // pageTitle.
        Category category = categories.get(position);
        getActivityJumper().to(ChooseCourseListActivity.class)
                .add("entityId", category.getId())
                .add("page_title", category.getName())
                .jump();
    }
}
