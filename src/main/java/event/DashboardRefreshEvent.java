package event;

/**
 * Sticky EventBus signal that the home dashboard should reload its data.
 */
public class DashboardRefreshEvent {
}
