/*
 * Shows a list of countdown timers in a RecyclerView, one row per Timer, with a time readout,
 * progress bar, play/pause and replay chips, up to five session circles and a drag handle. A bind
 * with no payload sets up the whole row and its circle listeners. A bind with a payload refreshes
 * only the time, progress, play chip and circles. Taps change the Timer objects in the shared list
 * directly and then report them through TimersAdapterListener.updateTimer. Drags reorder that same
 * list in onRowMoved and report it with onOrderChange.
 */
package com.valtadex.nexigoal.ui.recyclers;

import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.custom.ProgressView;
import com.valtadex.nexigoal.ui.custom.TimerText;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TimerRecyclerAdapter extends RecyclerView.Adapter<TimerRecyclerAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * The payload bind only checks that the payload list is non-empty. Any payload object takes
     * the light refresh path, whatever it holds.
     */
    public static String TIME_PAYLOAD = "time_payload";
    /**
     * The caller's list is stored by reference, so reorders and Timer changes made here show up in
     * it.
     */
    private ArrayList<Timer> mTimers;
    private TimersAdapterListener listener;

    // Last computed hours/minutes/seconds, refreshed on payload binds.
    int[] hmsArr;

    public TimerRecyclerAdapter(ArrayList<Timer> timers, TimersAdapterListener listener) {
        this.mTimers = timers;
        this.listener = listener;
    }

    /**
     * Clears the click listeners that the full bind put on the circles, so a reused row keeps no
     * handlers tied to its old Timer.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        // The layout must hold views named circle_check_0 to circle_check_4 inside check_controls.
        // They are looked up by resource name on each pass.
        for (int i = 0; i < 5; i++) {
            String key = String.format(Locale.getDefault(), "circle_check_%d", i);
            int resId = App.getContext().getResources().getIdentifier(key, "id", App.getContext().getPackageName());
            holder.mCheckControls.findViewById(resId).setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        Timer timer = mTimers.get(position);

        // Unlike the full bind, this path does not reset a timer that has reached zero or less; it
        // shows the value as it is.
        if (payloads.size() > 0) {
            int toDisplay;
            if (timer.isRunning()) {
                toDisplay = timer.calcEndTimeDiff();
            } else {
                toDisplay = timer.getPauseLeftTime();
            }

            hmsArr = TimeUtils.getHMSFromSeconds(toDisplay);

            holder.mTimerText.setTime(hmsArr[1], hmsArr[2], hmsArr[3]);

            updateProgress(holder, timer);

            if (timer.isRunning()) {
                ResourceManager.loadIconIntoChip(App.getContext(), holder.mBtnPlay, R.drawable.pause_button_2, R.color.greenish);

                holder.mBtnPlay.setText(R.string.pause);
            } else {
                ResourceManager.loadIconIntoChip(App.getContext(), holder.mBtnPlay, R.drawable.play_button_2, R.color.primary);
                holder.mBtnPlay.setText(R.string.play);

            }

            // Same circle visibility and check logic as the full bind. The click listeners are
            // left as the last full bind set them.
            for (int i = 0; i < 5; i++) {
                String key = String.format(Locale.getDefault(), "circle_check_%d", i);
                int resId = App.getContext().getResources().getIdentifier(key, "id", App.getContext().getPackageName());

                if (i < timer.getNumSessions()) {
                    //display
                    holder.mCheckControls.findViewById(resId).setVisibility(View.VISIBLE);

                    setChecked(timer.getSessionsStatus().get(i),
                            holder.mCheckControls.findViewById(resId));

                } else {
                    holder.mCheckControls.findViewById(resId).setVisibility(View.GONE);

                }
            }
        } else {
            // An empty payload list means a full rebind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Timer timer = mTimers.get(position);

        // The circle click handlers below toggle entries in this list and pass it back with
        // setSessionsStatus.
        holder.checkedList = timer.getSessionsStatus();


        int toDisplay;
        if (timer.isRunning()) {
            toDisplay = timer.calcEndTimeDiff();
        } else {
            toDisplay = timer.getPauseLeftTime();
        }
        // Resetting changes the Timer during binding, so the listener is told at once, with this
        // bind's position.
        if (toDisplay <= 0) { // timer has run out: reset it.
            timer.setupTimer();
            toDisplay = timer.getDuration();
            listener.updateTimer(timer, position);
        }

        int[] hms = TimeUtils.getHMSFromSeconds(toDisplay);
        holder.mTimerText.setTime(hms[1], hms[2], hms[3]);

        // Returning false leaves the touch unconsumed. ACTION_DOWN only asks the listener to start
        // a drag for this holder.
        holder.mHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.requestDrag(holder);
                }
                return false;
            }
        });

        int drawId = ResourceManager.getDrawableByName(timer.getImageResName());

        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.mImgCover, drawId, -1);

        holder.mTitle.setText(timer.getTitle());

        updateProgress(holder, timer);

        // With getNumSessions() at 3, circles 0 to 2 are shown with their stored states and
        // circles 3 and 4 are hidden. getSessionsStatus must hold at least that many entries.
        for (int i = 0; i < 5; i++) {
            String key = String.format(Locale.getDefault(), "circle_check_%d", i);
            int resId = App.getContext().getResources().getIdentifier(key, "id", App.getContext().getPackageName());

            if (i < timer.getNumSessions()) {
                //display
                holder.mCheckControls.findViewById(resId).setVisibility(View.VISIBLE);

                setChecked(timer.getSessionsStatus().get(i),
                        holder.mCheckControls.findViewById(resId));

            } else {
                holder.mCheckControls.findViewById(resId).setVisibility(View.GONE);

            }
        }


        // Each visible circle gets a listener that captures its session index. The row's position
        // is read at click time, since a drag moves the row without a rebind.
        for (int i = 0; i < timer.getNumSessions(); i++) {
            String key = String.format(Locale.getDefault(), "circle_check_%d", i);
            int resId = App.getContext().getResources().getIdentifier(key, "id", App.getContext().getPackageName());

            final int index = i;

            final ImageView checkControl = holder.mCheckControls.findViewById(resId);
            checkControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the flag stored on the Timer. It is applied
                    // to the image, the holder's list and the Timer, in that order, before
                    // reporting.
                    boolean checked = timer.getSessionsStatus().get(index);
                    setChecked(!checked, checkControl);
                    holder.checkedList.set(index, !checked);
                    timer.setSessionsStatus(holder.checkedList);
                    listener.updateTimer(timer, holder.getAdapterPosition());
                }
            });
        }

        // A running timer offers Pause and a stopped one offers Play, the same rule the play
        // button's click handler follows.
        if (timer.isRunning()) {
            ResourceManager.loadIconIntoChip(App.getContext(), holder.mBtnPlay, R.drawable.pause_button_2, R.color.greenish);

            holder.mBtnPlay.setText(R.string.pause);

        } else {
            ResourceManager.loadIconIntoChip(App.getContext(), holder.mBtnPlay, R.drawable.play_button_2, R.color.primary);
            holder.mBtnPlay.setText(R.string.play);

        }

    }


    /**
     * Progress is the elapsed share of the duration. For example, duration 300 with 225 left gives
     * elapsed 75, and 75 / 300 × 100 = 25.
     */
    private void updateProgress(MyViewHolder holder, Timer timer) {

        int timeLeft;
        if (timer.isRunning()) {
            timeLeft = timer.calcEndTimeDiff();
        } else {
            timeLeft = timer.getPauseLeftTime();
        }
        int time = (timer.getDuration() - timeLeft);
        int duration = timer.getDuration();
        // The float division does not throw on a zero duration. It gives NaN or infinity, and the
        // int cast turns NaN into 0. The percentage is truncated, not rounded.
        int progress = (int) (time / (duration * 1.0F) * 100.0F);

        holder.onUpdateProgress(progress, time, duration);
    }

    @Override
    public int getItemCount() {
        return mTimers.size();
    }

    /**
     * Only the circle's drawable changes; visibility is set by the bind loops.
     */
    private void setChecked(boolean checked, ImageView sessionCircle) {
        if (checked) {
            ResourceManager.loadDrawableIntoImageView(App.getContext(), sessionCircle, R.drawable.background_circle_checked, -1);
        } else {
            ResourceManager.loadDrawableIntoImageView(App.getContext(), sessionCircle, R.drawable.background_circle1, -1);
        }
    }

    /**
     * Adjacent swaps shift the items in between instead of exchanging the two ends. Moving from 1
     * to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mTimers, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mTimers, i, i - 1);
            }
        }
        // notifyItemMoved moves the row without rebinding it. That is why the click handlers look
        // up the position when clicked.
        notifyItemMoved(fromPosition, toPosition);
        // Called on every move event, so one drag can report several order changes.
        listener.onOrderChange();
    }

    @Override
    public void onRowSelected(MyViewHolder holder) {
        // Highlights the row while it is being dragged. onRowClear restores the normal background.
        holder.mItemView.setBackgroundColor(ResourceManager.getColor(R.color.darkGrayAlpha));
    }

    @Override
    public void onRowClear(MyViewHolder holder) {
        holder.mItemView.setBackgroundColor(ResourceManager.getColor(R.color.background_color));
    }

    /**
     * onClickTimer comes from taps on the title, middle or bottom area. updateTimer comes after
     * any change to a Timer. requestDrag comes on a handle touch. onOrderChange comes after each
     * row move.
     */
    public interface TimersAdapterListener {
        void onClickTimer(Timer timer, int position);

        void updateTimer(Timer timer, int position);

        void requestDrag(RecyclerView.ViewHolder viewHolder);

        void onOrderChange();
    }

    /**
     * Views are found once here. The listeners set in this constructor stay for the holder's whole
     * life and find their Timer through the current adapter position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mHandle;
        ImageView mImgCover;
        LinearLayout mCheckControls;
        FrameLayout mLayoutMiddle;
        FrameLayout mLayoutBottom;
        TimerText mTimerText;
        Chip mBtnPlay, mBtnReplay;
        TextView mTimeView;
        TextView mDurationView;
        ProgressView mProgressView;

        ArrayList<Boolean> checkedList;

        View mItemView;

        public MyViewHolder(View view) {
            super(view);
            mItemView = view;
            mTitle = view.findViewById(R.id.tv_title);
            mHandle = view.findViewById(R.id.handle);
            mImgCover = view.findViewById(R.id.img_cover);
            mCheckControls = view.findViewById(R.id.check_controls);
            mLayoutMiddle = view.findViewById(R.id.fl_middle);
            mLayoutBottom = view.findViewById(R.id.fl_bottom);
            mTimerText = view.findViewById(R.id.time_container);
            mBtnPlay = view.findViewById(R.id.play_btn);
            mBtnReplay = view.findViewById(R.id.replay_btn);

            mTimeView = view.findViewById(R.id.time);
            mDurationView = view.findViewById(R.id.duration);
            mProgressView = view.findViewById(R.id.progress);

            mTitle.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onTimerClick();
                }
            });
            mLayoutMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTimerClick();
                }
            });
            mLayoutBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTimerClick();
                }
            });

            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since binding.
                    // A row being removed or laid out again has none.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The chip is updated right away, without a rebind. The time text is left for
                    // later refreshes.
                    Timer timer = mTimers.get(position);
                    if (timer.isRunning()) {
                        timer.pauseTimer();

                        ResourceManager.loadIconIntoChip(App.getContext(), mBtnPlay, R.drawable.play_button_2, R.color.primary);
                        mBtnPlay.setText(R.string.play);

                    } else {
                        timer.playTimer();
                        ResourceManager.loadIconIntoChip(App.getContext(), mBtnPlay, R.drawable.pause_button_2, R.color.greenish);
                        mBtnPlay.setText(R.string.pause);

                    }
                    listener.updateTimer(timer, position);
                }
            });

            mBtnReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Replay resets the timer to its full duration in the stopped state and
                    // redraws the chip, time and progress at once.
                    Timer timer = mTimers.get(position);
                    timer.setupTimer();
                    ResourceManager.loadIconIntoChip(App.getContext(), mBtnPlay, R.drawable.play_button_2, R.color.primary);
                    mBtnPlay.setText(R.string.play);

                    int[] hms = TimeUtils.getHMSFromSeconds(timer.getDuration());
                    mTimerText.setTime(hms[1], hms[2], hms[3]);

                    // mHolder is used because "this" inside the anonymous listener refers to the
                    // listener, not the holder.
                    updateProgress(mHolder, timer);
                    listener.updateTimer(timer, position);
                }
            });
        }
        Handler mUpdateProgressHandler;

        /**
         * Field initializers run before the constructor body, so this is already set when any
         * click can happen.
         */
        MyViewHolder mHolder = this;
        private void onTimerClick() {
            // Called when an item in the list is selected.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Clicks with no valid position are dropped above, so the list index here is in range.
            Timer timer = mTimers.get(position);
            listener.onClickTimer(timer, position);
        }

        /**
         * Each view is null-checked, so a layout without the time, duration or progress view still
         * binds. DateUtils.formatElapsedTime treats its argument as seconds, so 75 shows as 01:15.
         */
        private void onUpdateProgress(int progress, int current, int duration) {
            if (mTimeView != null) {
                mTimeView.setText(DateUtils.formatElapsedTime(current));
            }

            if (mDurationView != null) {
                mDurationView.setText(DateUtils.formatElapsedTime(duration));
            }

            if (mProgressView != null) {
                mProgressView.setProgress(progress);
            }
        }
    }
}
