/*
 * Page base whose content view comes from a ViewBinding. onCreate lets the parent build the title
 * bar frame, then asks the subclass for a binding and puts its root in the content area. Both
 * one-argument setContentView forms throw. createViewBinding falls through createViewBinding2 to
 * inflateBinding, which throws when no subclass overrides any of the three.
 */
package app.page;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.alvivel.android.library.view.PtrClassicLayout;

public abstract class ViewBindingActivity<B extends ViewBinding> extends PullRefreshActivity {

    protected B binding;

    @Override
    protected void bindRefreshLayout(int resId) {
        super.bindRefreshLayout(resId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createViewBinding();
        // Goes through TitleBarActivity's setContentView(View), so this class's throwing override
        // is not reached.
        super.setContentView(binding.getRoot());
    }

    @Override
    public void setContentView(int layoutResID) {
        // The three-argument setContentView is still available.
        throw new IllegalArgumentException("The method createViewBinding() has created a new content view to be add，So you should not set again.");
    }

    @Override
    public void setContentView(View value) {
        throw new IllegalArgumentException("The method createViewBinding() has created a new content view to be add，So you should not set again.");
    }

    /**
     * Subclasses override one of createViewBinding, createViewBinding2 and inflateBinding; each
     * passes on to the next.
     */
    protected B createViewBinding() {
        return createViewBinding2();
    }

    protected B createViewBinding2() {
        return inflateBinding();
    }

    protected B inflateBinding() {
        throw new IllegalStateException(getClass().getName() + " overrides none of createViewBinding, createViewBinding2 and inflateBinding");
    }

    public final B getBinding() {
        return binding;
    }

    /**
     * Puts the binding's root in the content area again; onCreate has already done it once.
     */
    protected void attachContentView() {
        super.setContentView(binding.getRoot());
    }

    /**
     * Takes the view itself, for example from the binding, where bindRefreshLayout takes an id;
     * null leaves the current refresh setup unchanged.
     */
    protected void setRefreshLayout(PtrClassicLayout refreshLayout) {
        if(refreshLayout == null){
            return;
        }
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setMode(getPtrMode());
        bindPtrHandler(null);
    }
}
