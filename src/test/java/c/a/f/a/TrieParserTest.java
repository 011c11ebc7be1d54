package c.a.f.a;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class TrieParserTest {
    @Test
    public void encodedTrieBecomesDomainToDelimiterTypeMap() {
        // Labels are stored reversed; '&' is a node without an entry, '!'/'?' registry entries,
        // ':'/',' private ones; '?' and ',' also close a node.
        assertEquals(ImmutableMap.of("uk", b_2.REGISTRY, "co.uk", b_2.PRIVATE, "org.uk", b_2.REGISTRY,
                        "google.com", b_2.REGISTRY, "it", b_2.PRIVATE),
                c_2.b("ku!.oc,.gro??moc&.elgoog??ti:"));
    }
}
