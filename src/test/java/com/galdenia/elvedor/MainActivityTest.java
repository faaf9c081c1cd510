package com.galdenia.elvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startShowsHeaderServersAndAddRow() {
        MainActivity activity = TestSupport.start();
        List<String> shown = TestSupport.texts(TestSupport.laid(activity.recyclerView));
        assertEquals(15, activity.dnsEntries.size());
        assertTrue(activity.dnsEntries.get(0).address.automatic);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.text_main_disconnected)));
        assertTrue(shown.contains(activity.getString(R.string.text_recyclerView_current)));
        assertTrue(shown.contains(activity.getString(R.string.text_recyclerView_available)));
        assertTrue(shown.contains(activity.getString(R.string.text_recyclerView_automatic)));
        assertTrue(shown.contains("Google DNS"));
        assertTrue(shown.contains(activity.getString(R.string.text_main_add)));
        assertEquals(4, activity.connectionState);
    }
}
