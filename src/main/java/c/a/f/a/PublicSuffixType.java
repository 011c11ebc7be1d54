package c.a.f.a;

/**
 * Defines the delimiters that can be included inside a key path.
 */
@com.google.common.annotations.Beta
@com.google.common.annotations.GwtCompatible
public enum PublicSuffixType
{
	PRIVATE(':', ','),
	REGISTRY('!', '?');

	private final char innerNodeCode;
	private final char leafNodeCode;

	PublicSuffixType(char innerNodeCode, char leafNodeCode)
	{
		this.innerNodeCode = innerNodeCode;
		this.leafNodeCode = leafNodeCode;
	}

	/**
	 * Maps either delimiter char of a constant back to that constant; any other char throws
	 * IllegalArgumentException.
	 */
	static PublicSuffixType fromCode(char code)
	{
		for (PublicSuffixType delimiter : values())
		{
			if (delimiter.getInnerNodeCode() == code || delimiter.getLeafNodeCode() == code) return delimiter;
		}
		throw new IllegalArgumentException("No enum corresponding to given code: " + code);
	}

	static PublicSuffixType fromIsPrivate(boolean isPrivate)
	{
		return isPrivate ? PRIVATE : REGISTRY;
	}

	char getInnerNodeCode()
	{
		return innerNodeCode;
	}

	char getLeafNodeCode()
	{
		return leafNodeCode;
	}
}
