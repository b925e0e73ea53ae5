/*
 * Empty event type; its only information is its class.
 */
package com.norvirix.net.event;

public class HandOkEvent {


}
