package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** schedule_table through the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {
    private final ScheduleDao dao = App.getInstance().getDatabase().scheduleDao();

    private static Schedule schedule(int id, String name, long date) {
        Schedule s = new Schedule();
        s.setId(id);
        s.setName(name);
        s.setDate(date);
        s.setTime(date - 5);
        s.setDuration(600000L);
        return s;
    }

    @Test
    public void insertNumbersRowsAndIgnoresATakenId() {
        dao.insert(schedule(0, "Lecture", 1000L));
        dao.insert(schedule(0, "Choir", 2000L));
        dao.insert(schedule(1, "Twin", 3000L));
        List<Schedule> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("Choir", all.get(0).getName());
        Schedule first = dao.getById(1);
        assertEquals("Lecture", first.getName());
        assertEquals(1000L, first.getDate());
        assertEquals(995L, first.getTime());
        assertEquals(600000L, first.getDuration());
    }

    @Test
    public void updateRewritesOnlyItsRow() {
        dao.insert(schedule(0, "Lecture", 1000L));
        dao.insert(schedule(0, "Choir", 2000L));
        Schedule changed = schedule(1, "Exam", 4000L);
        changed.setMissed(true);
        dao.update(changed);
        assertEquals("Exam", dao.getById(1).getName());
        assertTrue(dao.getById(1).isMissed());
        assertEquals(4000L, dao.getById(1).getDate());
        assertEquals("Choir", dao.getById(2).getName());
    }

    @Test
    public void deleteByIdRemovesTheRow() {
        dao.insert(schedule(0, "Lecture", 1000L));
        dao.insert(schedule(0, "Choir", 2000L));
        dao.deleteById(1);
        assertNull(dao.getById(1));
        assertEquals(1, dao.getAll().size());
    }
}
