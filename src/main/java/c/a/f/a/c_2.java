package c.a.f.a;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

@com.google.common.annotations.GwtCompatible
final class c_2
{

	private static final Joiner a = Joiner.on("");

	/**
	 * Parse segment starting from start. Segment ends whenever special char is found. E.g. ( "segmentB" in "segmentA?segmentB" )
	 */
	private static int a(List<CharSequence> tempList, CharSequence path, int start, ImmutableMap.Builder<String, b_2> builder)
	{
		char currentSpecial = '\u0000';
		int length = path.length();
		int i = start;
		for (; i < length; i++)
		{
			currentSpecial = path.charAt(i);
			if (currentSpecial == '&' || currentSpecial == '?' || currentSpecial == '!' || currentSpecial == ':' || currentSpecial == ',') break;
		}
		tempList.add(0, c(path.subSequence(start, i)));
		if (currentSpecial == '?' || currentSpecial == '!' || currentSpecial == ':' || currentSpecial == ',')
		{
			String flattened = a.join(tempList);
			if (flattened.length() > 0) builder.put(flattened, b_2.f(currentSpecial));
		}
		i++;

		// '?' and ',' close the segment; otherwise child segments follow until one of them is met
		if (currentSpecial != '?' && currentSpecial != ',')
		{
			while (i < length)
			{
				i += a(tempList, path, i, builder);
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
	static ImmutableMap<String, b_2> b(CharSequence keyPath)
	{
		ImmutableMap.Builder<String, b_2> builder = ImmutableMap.builder();
		int l = keyPath.length();
		int i = 0;
		while (i < l)
		{
			i += a(Lists.newLinkedList(), keyPath, i, builder);
		}
		return builder.build();
	}

	private static CharSequence c(CharSequence input)
	{
		return new StringBuilder(input).reverse();
	}
}
