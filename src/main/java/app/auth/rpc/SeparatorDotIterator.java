package app.auth.rpc;

final class SeparatorDotIterator extends SplitIterator {
    final SplitStrategy owner;

    SeparatorDotIterator(SplitStrategy splitStrategy, TextSplitter textSplitter, CharSequence charSequence) {
        super(textSplitter, charSequence);
        this.owner = splitStrategy;
    }

    /**
     * Returns the index of the first '.' at or after i, or -1 if there is none. i may equal
     * length; that returns -1.
     */
    @Override
    final int indexOfDot(int i) {
        CharSequence charSequence = this.toSplit;
        int length = charSequence.length();
        // Reject a start index outside [0, length].
        if (i < 0 || i > length) {
            String message;
            if (i >= 0) {
                if (length < 0) {
                    throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(length).toString());
                }
                message = TextFormat.format("%s (%s) must not be greater than size (%s)", "index", i, length);
            } else {
                message = TextFormat.format("%s (%s) must not be negative", "index", i);
            }
            throw new IndexOutOfBoundsException(message);
        }
        while (i < length) {
            if (charSequence.charAt(i) == '.') {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    final int nextPosition(int i) {
        // The separator is one character, so the next piece starts right after it. For "a.b" the
        // dot is at 1 and the next piece starts at 2.
        return i + 1;
    }
}
