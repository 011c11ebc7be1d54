package app.auth.rpc;

final class SeparatorDotIterator extends SplitIterator {
    final SplitStrategy owner;

    SeparatorDotIterator(SplitStrategy splitStrategy, TextSplitter textSplitter, CharSequence charSequence) {
        super(textSplitter, charSequence);
        this.owner = splitStrategy;
    }

    /**
     * Returns the index of the first '.' at or after start, or -1 if there is none. start may
     * equal length; that returns -1.
     */
    @Override
    final int indexOfDot(int start) {
        int length = this.toSplit.length();
        // Reject a start index outside [0, length].
        if (start < 0 || start > length) {
            String message;
            if (start >= 0) {
                if (length < 0) {
                    throw new IllegalArgumentException("negative size: " + length);
                }
                message = TextFormat.format("%s (%s) must not be greater than size (%s)", "index", start, length);
            } else {
                message = TextFormat.format("%s (%s) must not be negative", "index", start);
            }
            throw new IndexOutOfBoundsException(message);
        }
        while (start < length) {
            if (this.toSplit.charAt(start) == '.') {
                return start;
            }
            start++;
        }
        return -1;
    }

    @Override
    final int nextPosition(int separatorPosition) {
        // The separator is one character, so the next piece starts right after it. For "a.b" the
        // dot is at 1 and the next piece starts at 2.
        return separatorPosition + 1;
    }
}
