package c.a.f.a;

import c.a.c.b.w;
import c.a.c.d.g3;
import c.a.c.d.j4;

import java.util.List;

@c.a.c.a.b_2
final class c_2
{

	private static final w a = w.p("");

	/**
	 * Parse segment starting from start. Segment ends whenever special char is found. E.g. ( "segmentB" in "segmentA?segmentB" )
	 */
	private static int a(List<CharSequence> tempList, CharSequence path, int start, g3.b_2<String, b_2> builder)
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
			String flattened = a.k(tempList);
			if (flattened.length() > 0) builder.d(flattened, b_2.f(currentSpecial));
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
	static g3<String, b_2> b(CharSequence keyPath)
	{
		g3.b_2<String, b_2> builder = g3.b();
		int l = keyPath.length();
		int i = 0;
		while (i < l)
		{
			i += a(j4.y(), keyPath, i, builder);
		}
		return builder.a();
	}

	private static CharSequence c(CharSequence input)
	{
		return new StringBuilder(input).reverse();
	}
}
