/*
 * Wraps either a phone contact (Contact2) or a chat user (UserInfo) into one immutable row value
 * for a list. Each constructor maps its source's fields onto key, label, sortKey and the flags;
 * only the Contact2 path can fill items. Identity rests on key alone through equals and hashCode,
 * while compareTo orders rows by sortKey.
 */
package app.chat.adapter;

import app.calls.data.Contact2;
import app.calls.data.TypedNumber;
import app.chat.group.UserInfo;

import java.util.List;
import java.util.Objects;

public class ConversationItem implements Comparable {
    public final String key;
    public final String label;
    public final String sortKey;
    public final boolean grouped;
    public final boolean active;
    public final boolean archived;
    public final String extra;

    public List<TypedNumber> items;

    public ConversationItem(Contact2 contact) {
        this.label = contact.userUuid;
        archived = false;
        active = false;

        this.sortKey = contact.sortName;
        // Only Boolean.TRUE counts, so a null or FALSE result takes the phoneContactId branch,
        // where items stays null.
        this.grouped = Boolean.TRUE.equals(contact.getHasPhoneNumber());
        if (grouped) {
            this.key = contact.getPhoneContact().getUuid();
            this.items = contact.getPhoneContact().contacts;
        } else {
            this.key = contact.phoneContactId;
        }
        extra = null;
    }

    public ConversationItem(UserInfo userInfo) {
        this.key = userInfo.uuid;
        this.label = userInfo.name;
        this.sortKey = userInfo.name;
        extra = userInfo.userName;
        // In this constructor active is always the negation of archived, and items is never set.
        archived = !userInfo.active;
        active = !archived;
        grouped = true;
    }

    @Override
    public int compareTo(Object o) {
        ConversationItem other = (ConversationItem) o;
        // Null sort keys order first: null against "a" gives -1, "a" against null gives 1, and two
        // nulls give 0.
        return sortKey == null ? (other.sortKey == null ? 0 : -1) : other.sortKey == null ? 1 : this.sortKey.compareTo(other.sortKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires the exact class, so an instance of any subclass is never equal to a
        // ConversationItem.
        if (obj == null || ConversationItem.class != obj.getClass()) return false;
        ConversationItem that = (ConversationItem) obj;
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
