package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.subject.SubjectListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.view.PullRefresh.SpringView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Outage;

import static com.cyvotix.jobs.J4VodTabTest.count;
import static com.cyvotix.jobs.J4VodTabTest.opened;
import static com.cyvotix.jobs.J4VodTabTest.tapFirstFilm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J8: the subject list shows each subject with its films; one subject's page shows its films and opens them. */
@RunWith(RobolectricTestRunner.class)
public class J8SubjectsTest {

    @Test
    public void subjectsListAndOneSubjectsFilms() {
        J4VodTabTest.startApp();
        // The find tab's "more" of its subject row starts the list with no extras.
        SubjectListActivity list = Host.launch(SubjectListActivity.class);
        RecyclerView subjects = list.findViewById(R.id.data_list);
        Host.settle(() -> count(subjects) == 3 && subjects.getChildCount() > 0, 5000);
        assertEquals(3, count(subjects));
        View first = subjects.getChildAt(0);
        assertEquals("星辰大海·科幻精选", ((TextView) first.findViewById(R.id.title_text)).getText().toString());
        RecyclerView films = first.findViewById(R.id.child_recyclerView);
        assertEquals(4, count(films));
        tapFirstFilm(films);
        assertNotNull(opened(list, VodPlayerActivity.class));

        // A subject item (find tab, home icon, banner or push) starts the subject's page with subjectId and title.
        SubjectMoreActivity more = openSubject("S03");
        RecyclerView subjectFilms = more.findViewById(R.id.recyclerView);
        Host.settle(() -> count(subjectFilms) == 5, 5000);
        assertEquals(5, count(subjectFilms));
        tapFirstFilm(subjectFilms);
        assertNotNull(opened(more, VodPlayerActivity.class));
    }

    /** The list fails to load: the empty state shows, and once the server answers, a pull lists the subjects. */
    @Test
    public void aFailedSubjectListIsPulledAgain() {
        J4VodTabTest.startApp();
        SubjectListActivity list;
        try (Outage down = new Outage(Host.server(), "subjectService/getSubjectList")) {
            list = Host.launch(SubjectListActivity.class);
            View empty = list.findViewById(R.id.no_data);
            assertTrue(Host.settle(() -> empty.getVisibility() == View.VISIBLE, 5000));
        }
        SpringView spring = list.findViewById(R.id.scroll_view);
        assertEquals(View.VISIBLE, spring.getVisibility());
        J4VodTabTest.pull(spring, true);
        RecyclerView subjects = list.findViewById(R.id.data_list);
        assertTrue(Host.settle(() -> count(subjects) == 3, 5000));
        assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());
    }

    /** A subject the server no longer has: the page shows its empty state. */
    @Test
    public void unknownSubjectShowsEmptyState() {
        J4VodTabTest.startApp();
        SubjectMoreActivity more = openSubject("S99");
        View empty = more.findViewById(R.id.no_data);
        Host.settle(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(null, ((RecyclerView) more.findViewById(R.id.recyclerView)).getAdapter());
    }

    private static SubjectMoreActivity openSubject(String subjectId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubjectMoreActivity.class);
        i.putExtra("title", "宝贝成长");
        i.putExtra("subjectId", subjectId);
        return Host.launch(SubjectMoreActivity.class, i);
    }
}
