/*
 * Declares insertion, update, removal and lookup of Schedule rows by their int id, plus a listing
 * of all rows.
 */
package unnamed;

import com.valleria.bestrecorderformusic.model.Schedule;

import java.util.List;

/**
 * The reads and writes of schedule_table.
 */
public interface ScheduleDao {

    void insert(Schedule schedule);

    void update(Schedule schedule);

    void deleteById(int id);

    Schedule getById(int id);

    List<Schedule> getAll();
}
