package c.a.f.a;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class TrieParserTest {
    @Test
    public void encodedTrieBecomesDomainToDelimiterTypeMap() {
        // Labels are stored reversed; '&' is a node without an entry, '!'/'?' registry entries,
        // ':'/',' private ones; '?' and ',' also close a node.
        assertEquals(ImmutableMap.of("uk", PublicSuffixType.REGISTRY, "co.uk", PublicSuffixType.PRIVATE, "org.uk", PublicSuffixType.REGISTRY,
                        "google.com", PublicSuffixType.REGISTRY, "it", PublicSuffixType.PRIVATE),
                TrieParser.parseTrie("ku!.oc,.gro??moc&.elgoog??ti:"));
    }
}
