package app.auth.rpc;

import com.google.common.collect.AbstractIterator;

/**
 * Walks a text piece by piece: indexOfDot finds the next separator, nextPosition the start of the
 * piece after it.
 */
abstract class SplitIterator extends AbstractIterator<String> {
    final CharSequence toSplit;
    private int offset;

    SplitIterator(TextSplitter splitter, CharSequence toSplit) {
        this.toSplit = toSplit;
    }

    abstract int indexOfDot(int start);

    abstract int nextPosition(int separatorPosition);

    @Override
    protected final String computeNext() {
        if (offset < 0) {
            return endOfData();
        }
        int start = offset;
        int separator = indexOfDot(start);
        int end = separator < 0 ? toSplit.length() : separator;
        offset = separator < 0 ? -1 : nextPosition(separator);
        return toSplit.subSequence(start, end).toString();
    }
}
