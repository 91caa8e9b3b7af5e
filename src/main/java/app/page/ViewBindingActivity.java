package app.page;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.alvivel.android.library.view.PtrClassicLayout;

/**
 * The page content comes from createViewBinding(); the single-argument setContentView overloads
 * are blocked.
 */
public abstract class ViewBindingActivity extends PullRefreshActivity {

    protected ViewBinding binding;

    @Override
    protected void bindRefreshLayout(int resId) {
        super.bindRefreshLayout(resId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createViewBinding() runs after the title template is in place.
        binding = createViewBinding();
        // Goes through super, because this class's own overloads throw.
        super.setContentView(binding.getRoot());
    }

    @Override
    public void setContentView(int layoutResID) {
        throw new IllegalArgumentException("The method createViewBinding() has created a new content view to be add，So you should not set again.");
    }

    @Override
    public void setContentView(View value) {
        throw new IllegalArgumentException("The method createViewBinding() has created a new content view to be add，So you should not set again.");
    }

    protected abstract ViewBinding createViewBinding();

    public final ViewBinding getBinding() {
        return binding;
    }

    protected void setRefreshLayout(PtrClassicLayout refreshLayout) {
        // A null layout is ignored, keeping any layout already bound.
        if(refreshLayout == null){
            return;
        }
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setMode(getPtrMode());
        bindPtrHandler(null);
    }
}
