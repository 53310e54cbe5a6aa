/*
 * Shows every stored Schedule in a RecyclerView, with an empty-state layout when there are none.
 * The list object is shared with ScheduleAdapter and reloaded from the database on every resume,
 * so schedules added or edited in SetTimeActivity appear on return.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityScheduleBinding;
import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.ScheduleAdapter;
import unnamed.ScheduleManager;

public class ScheduleActivity extends BaseActivity<BasePresenter, ActivityScheduleBinding> {


    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<Schedule> schedules = new ArrayList<>();
    private ScheduleAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ScheduleManager is refreshed first, then the rows are re-read from the DAO; adapter must
        // already exist from initActivity.
        ScheduleManager.getInstance().refresh(this);
        schedules.clear();
        schedules.addAll(App.getInstance().getDatabase().scheduleDao().getAll());
        adapter.notifyDataSetChanged();
        if (schedules.size() == 0) {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    protected void onPostInflate() {

    }

    @Override
    protected void initActivity() {
        binding.rvSchedule.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleAdapter(schedules, this);
        adapter.setListener(this);
        binding.rvSchedule.setAdapter(adapter);
    }

    @Override
    protected void bindButtons() {
        binding.btnAdd.setOnClickListener(view -> {
            // Opens SetTimeActivity with no schedule, so saving there inserts a new row.
            SetTimeActivity.startNew(this);

        });
        binding.btnBack.setOnClickListener(v -> finish());
    }

    /**
     * Adapter events arrive here and are ignored.
     */
    @Override
    public void onAction(String key, Object value) {

    }
}
