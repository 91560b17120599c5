package com.calretra.baike.model;

import java.io.Serializable;

/**
 * A user label of an app: its name, how many users gave it, and its category (1 good, 2 neutral,
 * 3 bad).
 */
public class Label implements Serializable {

    /**
     * Fixed so serialized Labels stay readable while the fields keep compatible types.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;
    /**
     * Not checked here; any int the data holds is kept.
     */
    private int category;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getCategory() {
        return category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
