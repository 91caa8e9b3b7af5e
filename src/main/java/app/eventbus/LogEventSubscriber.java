/*
 * Receives each LogEvent posted on the EventBus and hands it to LogPersister on a background
 * thread instead of the posting thread.
 */
package app.eventbus;

import com.alvivel.logcollector.model.LogEvent;

import com.alvivel.logcollector.util.LogPersister;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogEventSubscriber {

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void persistLog(LogEvent event) {
    LogPersister.persist(event);
  }
}
