/*
 * Wraps a list of Role records and makes each Role parcelable, so single roles can be passed
 * between Android components. The outer Roles only holds the list and is not itself Parcelable.
 * Each Role writes id, store_id, role_name, disabled and selected in that order, and its CREATOR
 * reads them back in the same order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Roles {
    /**
     * The field has the same name as its class. The setter stores the given list reference
     * directly without copying it, and the getter returns null until a list is set.
     */
    private List<Role> Roles;

    public List<Role> getRoles() {
        return Roles;
    }

    public void setRoles(List<Role> roles) {
        Roles = roles;
    }

    /**
     * Declared static nested, so a Role can be created and unparcelled without an enclosing Roles
     * instance. Numeric fields default to 0 and role_name to null.
     */
    static public class Role implements Parcelable {
        private long id;
        private long store_id;
        private String role_name;
        private int disabled;
        private int selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getStore_id() {
            return store_id;
        }

        public void setStore_id(long store_id) {
            this.store_id = store_id;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public int getDisabled() {
            return disabled;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return new StringBuffer()
                    .append("id         = ").append(id).append("\n")
                    .append("store_id         = ").append(store_id).append("\n")
                    .append("role_name         = ").append(role_name).append("\n")
                    .append("disabled         = ").append(disabled).append("\n")
                    .append("selected         = ").append(selected).append("\n")
                    .toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // Writes two longs, a string and two ints in this exact sequence. createFromParcel
            // must read the same types in the same order, because reading an int where a long was
            // written shifts every later value.
            dest.writeLong(id);
            dest.writeLong(store_id);
            dest.writeString(role_name);
            dest.writeInt(disabled);
            dest.writeInt(selected);
        }

        public static final Parcelable.Creator<Role> CREATOR = new Creator<Role>() {
            @Override
            public Role createFromParcel(Parcel source) {
                Role role = new Role();
                role.setId(source.readLong());
                role.setStore_id(source.readLong());
                role.setRole_name(source.readString());
                role.setDisabled(source.readInt());
                role.setSelected(source.readInt());
                return role;
            }

            @Override
            public Role[] newArray(int i) {
                return new Role[i];
            }
        };
    }
}
