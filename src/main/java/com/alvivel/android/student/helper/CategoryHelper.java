package com.alvivel.android.student.helper;

import com.alvivel.android.student.manager.CategoryManager;
import com.alvivel.android.student.model.Category;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;

import ne.n_2;

import te.f_2;

public class CategoryHelper extends ASApiHelper {
  public static CategoryHelper getInstance() {
    return (CategoryHelper) StudentApiHelper.getInstance();
  }

  /**
   * Each fetched list is stored in CategoryManager through doOnNext.
   */
  public n_2 fetchCategoryList() {
    return getApiService().getCategoryList(null, new HashMap<>())
        .doOnNext(
            new f_2<List>() {
              @Override
              public void accept(List categories) {
                CategoryManager.getInstance().saveCategories(categories);
              }
            }
        );
  }

  public n_2 fetchCategoryById(String id) {
    // Asks for "courses" along with the category, and stores the single result in CategoryManager.
    return getApiService().getCategoryById(id, Lists.newArrayList("courses"), new HashMap<>())
        .doOnNext(new f_2<Category>() {
          @Override
          public void accept(Category category) {
            CategoryManager.getInstance().saveCategory(category);
          }
        });
  }
}
