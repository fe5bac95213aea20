/*
 * Holds one phone contact plus two selection flags, and gives contacts an order for a
 * letter-indexed list. getFirstChar works out the index letter from pinyin on every call instead
 * of storing it, so changing pinyin through setPinyin moves the contact to another group at once.
 * compareTo relies on getFirstChar first and on raw pinyin second.
 */
package wxsh.storeshare.beans.contacts;

/**
 * A contact of the phone book that can be invited. firstChar is the upper-case first letter of the
 * name's pinyin, '#' when it does not start with a letter; contacts sort by it, then by pinyin.
 */
public class AppContact implements Comparable<AppContact> {
    private long id;
    private String name;
    private String phone;
    private String pinyin;
    private String url;
    private boolean selected;
    private boolean hadInvitation;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHadInvitation() {
        return hadInvitation;
    }

    public void setHadInvitation(boolean hadInvitation) {
        this.hadInvitation = hadInvitation;
    }

    public char getFirstChar() {
        // Null or empty pinyin yields '#', so contacts without pinyin still sort without throwing.
        if (pinyin == null || pinyin.isEmpty()) {
            return '#';
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        // Only ASCII A to Z count as letters. For example, "zhang" gives 'Z', while a pinyin
        // starting with '3' or 'é' gives '#'.
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    @Override
    public int compareTo(AppContact other) {
        // '#' is 35 and 'A' is 65, so Character.compare puts every '#' contact before all the
        // lettered groups.
        int byChar = Character.compare(getFirstChar(), other.getFirstChar());
        if (byChar != 0) {
            return byChar;
        }
        // Null pinyin compares as an empty string, so a '#' contact without pinyin sorts before
        // other '#' contacts.
        String a = pinyin == null ? "" : pinyin;
        String b = other.pinyin == null ? "" : other.pinyin;
        // Pinyin that differs only in case, such as "Li" and "li", compares as 0.
        return a.compareToIgnoreCase(b);
    }
}
