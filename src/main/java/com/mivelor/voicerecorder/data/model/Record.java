package com.mivelor.voicerecorder.data.model;

/**
 * A recording in the records folder. name is the file name with its extension, path the absolute
 * path, duration in milliseconds, size in bytes, timestamp in epoch milliseconds, category the
 * folder's name ("" for uncategorized).
 */
public class Record {
    private Long id;
    private String name;
    private String path;
    private long duration;
    private long size;
    private long timestamp;
    private String category;

    public Record() {
    }

    public Record(Long id, String name, String path, long duration, long size, long timestamp, String category) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.timestamp = timestamp;
        this.category = category;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
