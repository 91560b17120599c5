package com.jallaren.antivirus.ad.baike.widget;

/**
 * One label chip of a TagListView: its title, text colour and background resources.
 */
public class Tag {

    /**
     * Tag has no equals override, so TagListView.removeTag finds a chip only by the same instance.
     */
    private int id;
    private boolean checked;
    private String title;
    /**
     * -1 means unset, and the chip keeps its default text colour and background.
     */
    private int tagViewTextColorResId = -1;
    private int backgroundResId = -1;

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTagViewTextColorResId() {
        return tagViewTextColorResId;
    }

    public void setTagViewTextColorResId(int tagViewTextColorResId) {
        this.tagViewTextColorResId = tagViewTextColorResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
