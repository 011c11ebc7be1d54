package c.a.f.a;

/**
 * Defines the delimiters that can be included inside a key path.
 */
@com.google.common.annotations.Beta
@com.google.common.annotations.GwtCompatible
public enum b_2
{
	PRIVATE(':', ','),
	REGISTRY('!', '?');

	private final char b5;
	private final char c5;

	b_2(char primaryChar, char secondaryChar)
	{
		this.b5 = primaryChar;
		this.c5 = secondaryChar;
	}

	/**
	 * Maps either delimiter char of a constant back to that constant; any other char throws
	 * IllegalArgumentException.
	 */
	static b_2 f(char code)
	{
		for (b_2 delimiter : values())
		{
			if (delimiter.h() == code || delimiter.i() == code) return delimiter;
		}
		throw new IllegalArgumentException("No enum corresponding to given code: " + code);
	}

	static b_2 g(boolean flag)
	{
		return flag ? PRIVATE : REGISTRY;
	}

	char h()
	{
		return b5;
	}

	char i()
	{
		return c5;
	}
}
