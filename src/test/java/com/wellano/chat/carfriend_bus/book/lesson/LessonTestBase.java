package com.wellano.chat.carfriend_bus.book.lesson;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.BookingTestBase;

import org.json.JSONArray;
import org.json.JSONObject;

/** The theory-lesson and exam tabs of the logged-in student, and the server's timetables. */
public abstract class LessonTestBase extends BookingTestBase {

    protected static ListView list(FragmentActivity host, int id) {
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no visible tab");
    }

    protected static void tab(FragmentActivity host, int index) {
        host.findViewById(index == 0 ? R.id.title_left : R.id.title_right).performClick();
        waitFor(() -> true, 0);
    }

    /** A term's days (Yyrq, SL, IsBpked_SK) as the server lists them for the student. */
    protected static JSONArray lessonDays(String qsid) throws Exception {
        JSONArray terms = server("/Student/YySkQuery", "xxzh", XXZH, "yykm", "1").getJSONObject("data").getJSONArray("UIDatasSk");
        for (int i = 0; i < terms.length(); i++) {
            if (terms.getJSONObject(i).getString("Qsid").equals(qsid)) {
                return terms.getJSONObject(i).getJSONArray("qsInfo");
            }
        }
        throw new AssertionError("no term " + qsid);
    }

    /** An exam session (SL, IsBpked) of subject 1 as the server lists it for the student. */
    protected static JSONObject examSession(String yyrq, String xnsd) throws Exception {
        JSONArray all = server("/Exam/KsYyTimeSectionUIQuery", "xxzh", XXZH, "examtype", "1").getJSONObject("data").getJSONArray("UIDatas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString("Yyrq").equals(yyrq) && e.getString("Xnsd").equals(xnsd)) {
                return e;
            }
        }
        throw new AssertionError("no session " + yyrq + " " + xnsd);
    }
}
