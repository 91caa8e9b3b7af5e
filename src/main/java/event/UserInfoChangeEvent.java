package event;

/**
 * EventBus signal that the signed-in user's profile changed and should be shown again.
 */
public class UserInfoChangeEvent {
}
