/*
 * Tests the tag screens of CreateTagsActivity against the member's local NoteDatabase. The intent
 * extras pick the mode: GNID with NOTE tags one note, TAG with LIST tags several notes, and TAG
 * alone lists the notes of one tag. Helpers insert notes, build the activity with prefixed extras
 * and idle the main looper, then read or tap cells in the base_recycler grid. Results are checked
 * in the tag and note tables, and for the grid also through raw touch events on the enclosing
 * frame.
 */
package com.nortator.funpin.activity.tags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.home.HomeTest;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Tag;
import com.nortator.funpin.database.values.ValueTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag screens over the member's store. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened on the application context and used both to seed data and to read back what the
     * screens stored.
     */
    private final NoteDatabase database = new NoteDatabase(context);

    private String note(String title, String taglist) {
        // Stores a note whose body is the title in a paragraph, with the given taglist JSON (or
        // null), and returns its gnid.
        return database.getNoteRepository().insertNote(title, "<p>" + title + "</p>", null, taglist, 0).getGnid();
    }

    /**
     * Extras are given as key, value pairs and prefixed with extra.nortator.Funpin.; an odd count
     * throws on extras[i + 1]. Idling lets the screen load its tags before the test looks.
     */
    private Activity start(String... extras) {
        Intent intent = new Intent(context, CreateTagsActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra("extra.nortator.Funpin." + extras[i], extras[i + 1]);
        Activity activity = Robolectric.buildActivity(CreateTagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String cell(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.base_recycler);
        // Only works for a row that is laid out; each cell is a TextView showing the tag name.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTagNamedInTheInputRowIsStoredShownAndReordered() {
        String gnid = note("named", null);
        Activity activity = start("GNID", gnid, "NOTE", "{}");
        click(activity, R.id.app_title);
        ((EditText) activity.findViewById(R.id.app_input_name)).setText(" trip ");
        click(activity, R.id.app_summit);
        ((EditText) activity.findViewById(R.id.app_input_name)).setText("art");
        click(activity, R.id.app_summit);

        List<Tag> tags = database.getTagDao().findAll();
        // New tags are appended: trip is second to last and art is last, and grid positions follow
        // the findAll order.
        assertEquals("trip", tags.get(tags.size() - 2).tname);
        assertEquals("art", cell(activity, tags.size() - 1));
        // The cell right after the last tag is the add-tag cell.
        assertEquals(context.getString(R.string.tags_add), cell(activity, tags.size()));

        TagsAdapter adapter = (TagsAdapter) ((RecyclerView) activity.findViewById(R.id.base_recycler)).getAdapter();
        // Dragging art from the end to position 0 must also change the stored order.
        adapter.onItemMove(tags.size() - 1, 0);
        assertEquals("art", database.getTagDao().findAll().get(0).tname);
    }

    private void clickCell(Activity activity, String name) {
        RecyclerView grid = activity.findViewById(R.id.base_recycler);
        // The position comes from indexOf over the adapter's tags, using the Tag returned by
        // insert(name), so the test depends on that Tag matching the adapter's entry for the name.
        int position = ((TagsAdapter) grid.getAdapter()).getTags().indexOf(database.getTagDao().insert(name));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aNoteTaggedThroughTagNoteFragmentCarriesTheTags() throws Exception {
        database.getTagDao().insert("work");
        String gnid = note("tagged", null);
        Activity activity = start("GNID", gnid, "NOTE", "{}");
        clickCell(activity, "work");
        // Confirming writes the chosen tag into the note's taglist, and the home list shows it
        // too.
        click(activity, R.id.app_ensure);

        List<ValueTag> taglist = JSON.parseArray(database.getNoteDao().findByGnid(gnid).getTaglist(), ValueTag.class);
        assertEquals(1, taglist.size());
        assertEquals("work", taglist.get(0).tname);
        assertEquals("work", JSON.parseArray(HomeTest.listed("tagged").getTaglist(), ValueTag.class).get(0).tname);
        // The screen finishes only after a delay, hence the second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagListFragmentShowsTheGivenTagAndTagsTheListedNotes() {
        Tag given = database.getTagDao().insert("batch"), other = database.getTagDao().insert("other");
        String first = note("first", null), second = note("second", null);
        Activity activity = start("TAG", JSON.toJSONString(given), "LIST", JSON.toJSONString(Arrays.asList(first, second)));
        RecyclerView grid = activity.findViewById(R.id.base_recycler);
        // In list mode the given tag is selected from the start and comes first.
        assertEquals("batch", ((TagsAdapter) grid.getAdapter()).getValueTags().get(0).tname);

        clickCell(activity, "other");
        click(activity, R.id.app_ensure);
        for (String gnid : Arrays.asList(first, second)) {
            List<ValueTag> taglist = JSON.parseArray(database.getNoteDao().findByGnid(gnid).getTaglist(), ValueTag.class);
            // Every listed note gets both tags, the given one first and then the tapped one.
            assertEquals(Arrays.asList(given.gtid, other.gtid), Arrays.asList(taglist.get(0).gtid, taglist.get(1).gtid));
        }
    }

    @Test
    public void tagDetailFragmentListsTheNotesOfOneTag() {
        Tag tag = database.getTagDao().insert("reading");
        String json = JSON.toJSONString(tag);
        // Only this note's taglist holds the tag, so the detail list must show just this note,
        // with a count of 1 in the title.
        note("with the tag", "[" + json + "]");
        note("without", null);
        Activity activity = start("TAG", json);

        ListView list = activity.findViewById(R.id.base_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("with the tag", list.getAdapter().getItem(0));
        assertEquals("reading (1 notes)", ((TextView) activity.findViewById(R.id.base_title)).getText().toString());
    }

    @Test
    public void aTapOnThePosterExpandsTheGridToAllRowsAndASecondCollapsesIt() {
        // Seven tags fill more rows than the collapsed grid shows.
        for (String name : Arrays.asList("a", "b", "c", "d", "e", "f", "g")) database.getTagDao().insert(name);
        Activity activity = start("GNID", note("many", null), "NOTE", "{}");
        View grid = activity.findViewById(R.id.base_recycler), poster = activity.findViewById(R.id.app_poster);
        // Touches go to the grid's grandparent frame, which decides whether a tap hit the poster.
        ViewGroup frame = (ViewGroup) grid.getParent().getParent();
        int collapsed = grid.getHeight();
        // The y coordinate is the poster's vertical middle, offset by base_center's top; it is
        // recomputed after each tap because the layout moves.
        float y = activity.findViewById(R.id.base_center).getTop() + (poster.getTop() + poster.getBottom()) / 2f;
        // The first pass (expanded 1) must make the grid taller, and the second (expanded 0) must
        // bring it back; two seconds of looper time let the animation finish.
        for (int expanded = 1; expanded >= 0; expanded--) {
            long time = SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(expanded == 1, grid.getHeight() > collapsed);
            y = activity.findViewById(R.id.base_center).getTop() + (poster.getTop() + poster.getBottom()) / 2f;
        }
        // After the second tap the grid is back at its collapsed height.
        assertEquals(collapsed, grid.getHeight());
    }
}
