package c.a.f.a;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

@com.google.common.annotations.GwtCompatible
final class TrieParser
{

	private static final Joiner PREFIX_JOINER = Joiner.on("");

	/**
	 * Parse segment starting from start. Segment ends whenever special char is found. E.g. ( "segmentB" in "segmentA?segmentB" )
	 */
	private static int doParseTrieToBuilder(List<CharSequence> tempList, CharSequence path, int start, ImmutableMap.Builder<String, PublicSuffixType> builder)
	{
		char currentSpecial = '\u0000';
		int length = path.length();
		int i = start;
		for (; i < length; i++)
		{
			currentSpecial = path.charAt(i);
			if (currentSpecial == '&' || currentSpecial == '?' || currentSpecial == '!' || currentSpecial == ':' || currentSpecial == ',') break;
		}
		tempList.add(0, reverse(path.subSequence(start, i)));
		if (currentSpecial == '?' || currentSpecial == '!' || currentSpecial == ':' || currentSpecial == ',')
		{
			String flattened = PREFIX_JOINER.join(tempList);
			if (flattened.length() > 0) builder.put(flattened, PublicSuffixType.fromCode(currentSpecial));
		}
		i++;

		// '?' and ',' close the segment; otherwise child segments follow until one of them is met
		if (currentSpecial != '?' && currentSpecial != ',')
		{
			while (i < length)
			{
				i += doParseTrieToBuilder(tempList, path, i, builder);
				if (path.charAt(i) == '?' || path.charAt(i) == ',')
				{
					// skip that special char
					i++;
					break;
				}
			}
		}

		tempList.remove(0);

		return i - start;
	}

	/**
	 * Parse a given key path.
	 */
	static ImmutableMap<String, PublicSuffixType> parseTrie(CharSequence keyPath)
	{
		ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
		int l = keyPath.length();
		int i = 0;
		while (i < l)
		{
			i += doParseTrieToBuilder(Lists.newLinkedList(), keyPath, i, builder);
		}
		return builder.build();
	}

	private static CharSequence reverse(CharSequence input)
	{
		return new StringBuilder(input).reverse();
	}
}
