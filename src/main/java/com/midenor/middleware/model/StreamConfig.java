package com.midenor.middleware.model;

/**
 * The camera's stream settings, as handed to ReceiverAdapter.onGetStreamSetting.
 */
public class StreamConfig {
}
