package com.welvirix.adapter;

import android.widget.SectionIndexer;

/**
 * The section index a list hands to its adapter with each page, for the fast scroller.
 */
public interface FastScrollSectionIndexer extends SectionIndexer {
}
