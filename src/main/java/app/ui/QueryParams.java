package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions of a search in the file index. A null bound is open.
 */
public class QueryParams {
    public Integer category;
    public final List<String> extensions = new ArrayList<String>();
    public String groupName;
    public Long modifiedAfter;
    public Long modifiedBefore;
    public Long createdAfter;
    public Long createdBefore;

    public void setCategory(Integer category) {
        this.category = category;
    }

    /**
     * Extensions carry their leading dot, as ".wav".
     */
    public void addExtension(String extension) {
        extensions.add(extension);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setModifiedAfter(long after, Long before) {
        this.modifiedAfter = after;
        this.modifiedBefore = before;
    }

    public void setCreatedAfter(long after, Long before) {
        this.createdAfter = after;
        this.createdBefore = before;
    }
}
