package com.welvirix.view.component;

/**
 * Held by SelectNetworkActivity; nothing is asked of it yet.
 */
public class SoftKeyboardStateHelper {
}
