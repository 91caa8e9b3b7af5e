package lifecycle;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Root of the pages without the title bar template (ProgressBaseActivity and below): an
 * AppCompatActivity whose requests bind to its lifecycle with bindUntilEvent.
 */
public abstract class LifecycleActivity extends RxAppCompatActivity {
}
