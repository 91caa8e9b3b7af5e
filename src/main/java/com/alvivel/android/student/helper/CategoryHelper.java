/*
 * Fetches the category list or a single category through ASApiService. Each emitted result is
 * stored in CategoryManager by doOnNext before it reaches the subscriber, so storage happens only
 * when the Observable is subscribed.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.manager.CategoryManager;
import com.alvivel.android.student.model.Category;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

public class CategoryHelper extends ASApiHelper {
  public static CategoryHelper getInstance() {
    return (CategoryHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchCategoryList() {
    // Passes null and an empty map as the two request arguments.
    return getApiService().getCategoryList(null, new HashMap<>())
        .doOnNext(
            new Consumer<List>() {
              @Override
              public void accept(List categories) {
                CategoryManager.getInstance().saveCategories(categories);
              }
            }
        );
  }

  public Observable fetchCategoryById(String id) {
    // Passes a one-element list holding "courses" along with an empty map.
    return getApiService().getCategoryById(id, Lists.newArrayList("courses"), new HashMap<>())
        .doOnNext(new Consumer<Category>() {
          @Override
          public void accept(Category category) {
            CategoryManager.getInstance().saveCategory(category);
          }
        });
  }
}
