/*
 * Checks the generic JSON loader that wraps a config object. A valid entry fills the object
 * through its fromJson override, keeps the entry's name and switch, and sets the loader's success,
 * parsed and loaded flags. Input that fails to parse leaves no result until useDefault is called,
 * and reset clears the data and the success flag.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {

    /** Overrides the hook under one of its other names, as ClassifyConfig does. */
    static class SortConfig extends PremiumProduct {
        /**
         * The default of 3 is what useDefault exposes after a failed parse; the 7 in the payload
         * replaces it.
         */
        int count = 3;

        @Override
        public void fromJson(JSONObject json) {
            super.fromJson(json);
            // optInt keeps the current value when the key is absent or not a number, so a datas
            // block without count leaves 3.
            count = json.optInt("count", count);
        }
    }

    @Test
    public void parsedEntryHandsItsDatasToTheOverrideAndKeepsItsNameAndSwitch() throws Exception {
        JsonLoader<SortConfig> loader = new JsonLoader<>(new SortConfig());
        loader.load("{\"name\":\"sort\",\"enable\":true,\"datas\":{\"count\":7}}");
        assertTrue(loader.success && loader.parsed && loader.loaded);
        // The data and the result must be one and the same object, not two copies.
        assertSame(loader.data, loader.result);
        assertEquals(7, loader.result.count);
        assertTrue(loader.result.enabled);
        assertEquals("sort", loader.name);
    }

    @Test
    public void failedParseLeavesNoResultUntilDefaultsAreTaken() {
        JsonLoader<SortConfig> loader = new JsonLoader<>(new SortConfig());
        try {
            loader.parse("not json");
        } catch (Exception expected) {
            // the callers catch it the same way
        }
        assertFalse(loader.parsed);
        assertNull(loader.result);
        loader.useDefault();
        assertEquals(3, loader.result.count);
        loader.reset();
        assertNull(loader.data);
        assertFalse(loader.success);
    }
}
