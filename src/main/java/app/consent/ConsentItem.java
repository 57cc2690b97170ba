/*
 * Holds one consent entry with optional nested sub-entries, mapped to JSON through @SerializedName
 * for Gson. checked holds the user's agreement. updateSubList tells the view holder whether a
 * change to this item's check should be pushed down to its sub-items. toString serializes the
 * whole tree as JSON.
 */
package app.consent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class ConsentItem {

    @SerializedName("Title")
    private String title;

    public final String getTitle() {
        return title;
    }

    @SerializedName("Content")
    private String content;

    public final String getContent() {
        return content;
    }

    @SerializedName("NeedToConsent")
    private boolean needToConsent;

    public final boolean isNeedToConsent() {
        return needToConsent;
    }

    @SerializedName("Checked")
    private boolean checked;

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @SerializedName("SubItemList")
    private final List<ConsentItem> subItems = new ArrayList<>();

    public final List<ConsentItem> getSubItems() {
        return subItems;
    }

    @SerializedName("UpdateSubList")
    private boolean updateSubList = true;

    public final boolean isUpdateSubList() {
        return updateSubList;
    }

    public final void setUpdateSubList(boolean updateSubList) {
        this.updateSubList = updateSubList;
    }

    public ConsentItem(String title, String content, boolean needToConsent, boolean checked) {
        this.title = title;
        this.content = content;
        this.needToConsent = needToConsent;
        this.checked = checked;
    }

    public final String toString() {
        Gson gson = new Gson();
        // Sub-items are serialized recursively, so a parent's string contains its whole subtree.
        return gson.toJson(this);
    }
}
