/*
 * Runs ScheduleDao against the app's database under Robolectric. Each test starts from two
 * schedules inserted with id 0, which the tests expect to receive ids 1 (Lecture) and 2 (Choir).
 * The tests then check insert, update and delete by id.
 */
package unnamed;

import static org.junit.Assert.*;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {
    private final ScheduleDao dao = App.getInstance().getDatabase().scheduleDao();

    private static Schedule schedule(int id, String name, long date) {
        Schedule s = new Schedule();
        s.setId(id);
        s.setName(name);
        s.setDate(date);
        // time is set to date minus 5 so that each row has a derived value to check, for example
        // Lecture's time of 995.
        s.setTime(date - 5);
        s.setDuration(600000L);
        return s;
    }

    @Before
    public void insertTwo() {
        dao.insert(schedule(0, "Lecture", 1000L));
        dao.insert(schedule(0, "Choir", 2000L));
    }

    @Test
    public void insertNumbersRowsAndIgnoresATakenId() {
        // Id 1 is already taken, so this insert is ignored and the row count stays at 2.
        dao.insert(schedule(1, "Twin", 3000L));
        assertEquals(2, dao.getAll().size());
        // getAll must list Choir (id 2, date 2000) ahead of Lecture.
        assertEquals("Choir", dao.getAll().get(0).getName());
        Schedule first = dao.getById(1);
        assertEquals("Lecture", first.getName());
        // 995 is the original Lecture time, so the rejected insert left row 1 unchanged.
        assertEquals(995L, first.getTime());
    }

    @Test
    public void updateRewritesOnlyItsRow() {
        Schedule changed = schedule(1, "Exam", 4000L);
        changed.setMissed(true);
        dao.update(changed);
        assertEquals("Exam", dao.getById(1).getName());
        assertEquals(4000L, dao.getById(1).getDate());
        assertTrue(dao.getById(1).isMissed());
        // Row 2 must be untouched by the update of row 1.
        assertEquals("Choir", dao.getById(2).getName());
    }

    @Test
    public void deleteByIdRemovesTheRow() {
        dao.deleteById(1);
        // getById returns null once the id has been deleted.
        assertNull(dao.getById(1));
        assertEquals(1, dao.getAll().size());
    }
}
