package com.galdenia.elvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void startShowsHeaderServersAndAddRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.main_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> shown = texts(list, new ArrayList<>());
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
