// Stand-in for the unserved getui push SDK (com.igexin.sdk): the result of a push command. Push is a remote service; this stand-in delivers nothing.
package com.igexin.sdk.message;

/**
 * The result of a command sent to the push service.
 */
public class GTCmdMessage {
}
