package com.mivelor.voicerecorder.data.model;

/**
 * A folder of recordings; records refer to it by name.
 */
public class Category {
    /** The built-in folder of records without a category. Never stored; its name is "". */
    public static final Category UNCATEGORIZED = new Category(null, "");

    private Long id;
    private String name;

    public Category() {
    }

    public Category(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
