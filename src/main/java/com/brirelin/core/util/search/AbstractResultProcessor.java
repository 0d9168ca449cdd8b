package com.brirelin.core.util.search;

/**
 * Base of the result processors that select a found type or tree node.
 */
public abstract class AbstractResultProcessor implements SearchResultProcessor {
}
