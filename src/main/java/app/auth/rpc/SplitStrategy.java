package app.auth.rpc;

import java.util.Iterator;

/**
 * Finds the pieces of a text for a TextSplitter.
 */
interface SplitStrategy {
    Iterator<String> iterator(TextSplitter splitter, CharSequence toSplit);
}
