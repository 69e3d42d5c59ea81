package filepicker;

import channel.Result;

public final class FilePickerDelegate {
    /**
     * The picker request still waiting for its answer, or null.
     */
    public Result pendingResult;

    public FilePickerDelegate(Result pendingResult) {
        this.pendingResult = pendingResult;
    }
}
