package calralia.base.impl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringResolverTest {

    @Test
    public void keysInBracesAreReplacedByTheirTexts() {
        assertEquals("Sort by Description", StringResolver.resolve("${sheet.sort} by ${sheet.description}"));
        assertEquals("plain ${open", StringResolver.resolve("plain ${open"));
        assertNull(StringResolver.resolve(null));
    }
}
