package com.valtadex.nexigoal.ui.models;

/**
 * A checklist entry of a goal. The id follows the "<goalId>_<index>" rule and is set when the
 * goal is saved.
 */
public class SubGoal {

    private String mId;
    private int mPosition;
    private String mTitle;
    private boolean mChecked;
    private Long mGoalId;

    public SubGoal(String id, int position, String title, boolean checked, Long goalId) {
        this.mId = id;
        this.mPosition = position;
        this.mTitle = title;
        this.mChecked = checked;
        this.mGoalId = goalId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public Long getGoalId() {
        return mGoalId;
    }

    public void setGoalId(Long goalId) {
        this.mGoalId = goalId;
    }
}
