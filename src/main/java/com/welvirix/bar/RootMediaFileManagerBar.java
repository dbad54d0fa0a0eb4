package com.welvirix.bar;

/**
 * The media folder manager that a MediaFileAdapter can be tied to; it holds no state of its own.
 */
public class RootMediaFileManagerBar {
}
