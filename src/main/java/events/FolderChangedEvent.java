package events;

/**
 * Posted after a new recording was saved into a folder, with that folder's name.
 */
public class FolderChangedEvent {
    private final String folderName;

    public FolderChangedEvent(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
