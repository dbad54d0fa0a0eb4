package com.midenor.middleware.model;

/**
 * The camera's latest media, as handed to ReceiverAdapter.onGetLatestMedia.
 */
public class LatestMedia {
}
