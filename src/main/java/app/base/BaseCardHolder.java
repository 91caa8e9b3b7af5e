/*
 * Abstract subclass of PullRefreshActivity that adds no members of its own.
 */
package app.base;

import app.page.PullRefreshActivity;

public abstract class BaseCardHolder extends PullRefreshActivity {
}
