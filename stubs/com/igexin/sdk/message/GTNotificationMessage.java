// Stand-in for the unserved getui push SDK (com.igexin.sdk): a notification shown by the push service. Push is a remote service; this stand-in delivers nothing.
package com.igexin.sdk.message;

/**
 * A notification the push service showed or the user clicked.
 */
public class GTNotificationMessage {
}
