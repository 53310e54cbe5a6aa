/*
 * Lists Schedule items in a RecyclerView, using the items list and context inherited from
 * BaseAudioAdapter; this class only creates and fills rows. Each row shows the name, the date
 * formatted by DurationFormatter, the hour and minute of that same date, and a missed mark.
 * Tapping a row opens SetTimeActivity on that schedule.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valleria.bestrecorderformusic.model.Schedule;
import com.valleria.bestrecorderformusic.view.activity.SetTimeActivity;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Schedule rows: name, date and time, and a mark on a missed one. A tap opens the schedule in
 * SetTimeActivity.
 */
public class ScheduleAdapter extends BaseAudioAdapter<Schedule> {

    public ScheduleAdapter(List<Schedule> list, Context context) {
        super(list, context);
    }

    /**
     * attachToRoot is false: the RecyclerView attaches the row itself, while parent still supplies
     * the layout params.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * The cast relies on onCreateItemHolder here returning only ScheduleViewHolder.
     */
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((ScheduleViewHolder) holder).bind(items.get(position));
    }

    /**
     * It is an inner class, not a static one, so bind can reach the adapter's context for the
     * click.
     */
    private class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvTime;
        private final View tvMissed;

        ScheduleViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_schedule_name);
            tvDate = view.findViewById(R.id.tv_schedule_date);
            tvTime = view.findViewById(R.id.tv_schedule_time);
            tvMissed = view.findViewById(R.id.tv_schedule_missed);
        }

        void bind(Schedule schedule) {
            tvName.setText(schedule.getName());
            tvDate.setText(DurationFormatter.getInstance().formatDate(schedule.getDate()));
            // HH:mm uses the 24-hour clock, so a 2:05 pm schedule shows 14:05.
            tvTime.setText(new SimpleDateFormat("HH:mm").format(schedule.getDate()));
            // Visibility is set in both branches because holders are reused, and GONE frees the
            // mark's space rather than leaving a gap.
            tvMissed.setVisibility(schedule.isMissed() ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a reused row opens the schedule it
            // currently shows.
            itemView.setOnClickListener(v -> SetTimeActivity.launch(context, schedule));
        }
    }
}
