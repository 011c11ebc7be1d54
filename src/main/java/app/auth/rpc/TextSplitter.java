/*
 * Splits text through a pluggable SplitStrategy. onDot supplies a strategy that walks the text
 * with a SeparatorDotIterator, and splitToList drains that iterator into a new list.
 */
package app.auth.rpc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits a text into the pieces between its separators.
 */
final class TextSplitter {
    private final SplitStrategy strategy;

    private TextSplitter(SplitStrategy strategy) {
        this.strategy = strategy;
    }

    /** Splits on each '.'. */
    static TextSplitter onDot() {
        return new TextSplitter(new SplitStrategy() {
            @Override
            public Iterator<String> iterator(TextSplitter splitter, CharSequence toSplit) {
                return new SeparatorDotIterator(this, splitter, toSplit);
            }
        });
    }

    List<String> splitToList(CharSequence text) {
        List<String> pieces = new ArrayList<>();
        // Each call makes a fresh iterator, so one splitter can be reused for many texts.
        strategy.iterator(this, text).forEachRemaining(pieces::add);
        return pieces;
    }
}
