/*
 * Unit tests for how HistoryEntry formats its date and how LabeledOption picks its label and
 * selected flag.
 */
package rohit.tube.downloader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;

public class ModelsTest {

    @Test
    public void historyEntryFormatsItsDate() {
        // GregorianCalendar months count from 0, so 2 is March and shows as 03.
        HistoryEntry entry = new HistoryEntry("title", "channel", "thumb", "4:13", new GregorianCalendar(2024, 2, 5, 14, 7).getTime());
        assertEquals("2024/03/05 14:07", entry.getFormattedDate());
    }

    @Test
    public void labeledOptionFallsBackToValueAndTakesAnyNonzeroFlag() {
        // An empty label, like the null one below, falls back to the value. A flag of 0 means
        // unselected and any other flag, even -1, means selected.
        LabeledOption empty = new LabeledOption("", "value", 0);
        assertEquals("value", empty.getLabel());
        assertFalse(empty.isSelected());
        assertEquals("value", new LabeledOption(null, "value", 1).getLabel());
        LabeledOption labeled = new LabeledOption("Label", "value", -1);
        assertEquals("Label", labeled.getLabel());
        assertTrue(labeled.isSelected());
    }
}
