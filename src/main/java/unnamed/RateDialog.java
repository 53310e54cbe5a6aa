/*
 * Shows a five-star prompt. The chosen count is kept in stars, and the buttons report through the
 * RateCallback, which must be set before Rate or Later is tapped. The count itself is not passed
 * to the callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Five stars to choose from, Rate and Later. Rate with no star chosen reports an error and stays
 * open; Rate with stars and Later report and close.
 */
public class RateDialog extends Dialog {

    private static final int[] STAR_IDS = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};

    private RateCallback callback;
    private int stars;

    public RateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        for (int i = 0; i < STAR_IDS.length; i++) {
            // count is a fresh effectively-final copy on each pass, so the star at index i reports
            // i + 1.
            int count = i + 1;
            findViewById(STAR_IDS[i]).setOnClickListener(v -> setStars(count));
        }
        findViewById(R.id.btn_rate).setOnClickListener(v -> {
            // stars starts at 0 and only setStars raises it, so 0 means no star was tapped.
            if (stars == 0) {
                callback.onError(context.getString(R.string.rate_no_star));
                return;
            }
            callback.onRate();
            dismiss();
        });
        findViewById(R.id.btn_later).setOnClickListener(v -> {
            callback.onLater();
            dismiss();
        });
    }

    public void setCallback(RateCallback callback) {
        this.callback = callback;
    }

    private void setStars(int count) {
        stars = count;
        // For count 3, stars 1 to 3 get the filled image and stars 4 and 5 the empty one.
        for (int i = 0; i < STAR_IDS.length; i++) {
            ((ImageView) findViewById(STAR_IDS[i])).setImageResource(i < count ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
        }
    }
}
