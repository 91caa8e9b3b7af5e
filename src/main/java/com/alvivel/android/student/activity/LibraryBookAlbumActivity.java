/*
 * Shows a catalog screen as tabs over a swipeable pager, with one page for each entry in the
 * library_book_tab string array, and opens on the tab index passed in the "tab" extra.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.anyang.android.student.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.LibraryPagerAdapter;
import app.databinding.LibraryBookBinding;
import app.page.ViewBindingActivity;

@Route(path = "/librarybook/albums")
public class LibraryBookAlbumActivity extends ViewBindingActivity<LibraryBookBinding> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setMiddleTextValue(getResources().getString(R.string.level_reading));
        // The first tab is the default when the caller passes no "tab" extra, and ViewPager clamps
        // an index outside its page range.
        int currentTab = getIntent().getIntExtra("tab", 0);
        String[] strings = getResources().getStringArray(R.array.library_book_tab);
        LibraryPagerAdapter mAdapter = new LibraryPagerAdapter(getSupportFragmentManager(), strings);
        binding.viewPager.setAdapter(mAdapter);
        // Links the tab strip and the pager in both directions, so a swipe moves the tab indicator
        // and a tab tap changes the page.
        binding.tabLayout.getRoot().setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout.getRoot()));
        binding.tabLayout.getRoot().addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager));
        // The initial tab is selected only after the listeners are attached, so the tab strip
        // follows this jump.
        binding.viewPager.setCurrentItem(currentTab);
    }

    @Override
    protected LibraryBookBinding createViewBinding2() {
        return LibraryBookBinding.inflate(getLayoutInflater());
    }
}
