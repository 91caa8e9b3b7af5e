/*
 * Lists problem scenes fetched from the API under a fixed header, and opens the feedback form for
 * the scene tapped. initViews wraps SceneAdapter in a HeaderAdapter and adds the header before
 * loadScenes fills the data. Because of this, every position reported to onItemClick is offset by
 * the header count. The scene's code and value are passed on as the "entityId" and "title" extras.
 */
package com.alvivel.android.student.feedback.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.student.feedback.model.Scene;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.anyang.android.student.R;

import adapter.SceneAdapter;
import app.page.ViewBindingActivity;
import app.databinding.ProblemCategoryBinding;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LifecycleTransformers;

public class ProblemCategoryActivity extends ViewBindingActivity<ProblemCategoryBinding> implements ItemClickListener {

    Alo7RecyclerView recyclerView;
    private SceneAdapter sceneAdapter;
    private HeaderAdapter wrapperAdapter;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        // Positions count the header rows, so the header count is subtracted before indexing the
        // data. For example, with one header, position 1 maps to scene index 0.
        Scene scene = (Scene) sceneAdapter.getData().get(position - wrapperAdapter.getHeaderCount());

        getJumper().putString("entityId", String.valueOf(scene.getCode()))
                .putString("title", scene.getValue())
                .to(ProblemFeedbackActivity.class).jump();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadScenes();
    }

    private void initViews() {
        recyclerView = binding.rvFeedback;

        initToolbar();
        setTitleText(getString(R.string.question_feedback));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Starts with an empty list. The scenes appear only once loadScenes succeeds.
        sceneAdapter = new SceneAdapter(this, new ArrayList<Scene>());

        wrapperAdapter = new HeaderAdapter(sceneAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addHeaderView(createHeaderView());
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 1, false));
    }

    @Override
    protected ProblemCategoryBinding createViewBinding2() {
        return ProblemCategoryBinding.inflate(getLayoutInflater());
    }

    private void loadScenes() {
        ApiServiceFactory.getApiService().getQuestionScenes()
                .compose(LifecycleTransformers.applyObservable(this, true))
                .subscribe(new ActionSubscriber<List<Scene>>(this) {
                    @Override
                    public void onSuccess(List<Scene> scenes) {
                        sceneAdapter.updateData(scenes);
                        // Notifies the adapter set on the recycler view, which is the header
                        // wrapper, so the new scenes are drawn.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ApiError e) {
                        // On failure only the base handling runs, so the screen keeps just the
                        // header.
                        super.onFailure(e);
                    }
                });
    }


    private View createHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.layout_feedback_list_header, recyclerView, false);
    }
}
