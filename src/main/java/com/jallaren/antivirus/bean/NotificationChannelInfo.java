package com.jallaren.antivirus.bean;

/**
 * One notification channel: id, user-visible name and importance.
 */
public class NotificationChannelInfo {

    private final String id;
    private final String name;
    private final int importance;

    /**
     * Fields are set once here and only read afterwards; importance is not range-checked.
     */
    public NotificationChannelInfo(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }
}
