package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

/**
 * One page of a paged list: the entries of the page and the total count over all pages.
 *
 * @param <T> entry type
 */
public class Paging<T> extends BaseJsonModel {

    private static final long serialVersionUID = -3529385021262563104L;

    private List<T> result;

    private int totalCount;

    public List<T> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
