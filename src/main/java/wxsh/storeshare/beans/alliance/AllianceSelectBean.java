/*
 * Represents one selectable option: a class id, a display name and a selected flag. Its main use
 * is in selection lists. deepClone returns an independent copy by writing the object to bytes with
 * Java serialization and reading it back, so toggling the copy's flag does not touch the original.
 */
package wxsh.storeshare.beans.alliance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AllianceSelectBean implements Serializable{
    /**
     * A fixed id, so streams written by deepClone read back with this same class definition
     * without a version mismatch.
     */
    private static final long serialVersionUID = -5763470826096290328L;

    /**
     * address_name : 衣服
     * select : true
     */

    private String class_id;
    private String address_name;
    private boolean isSelect;


    /**
     * Serializes this object into an in-memory byte array and deserializes it again, producing a
     * new instance with no shared state. The result is typed Object, so callers must cast it to
     * AllianceSelectBean. I/O and class-loading errors are thrown to the caller as Exception.
     */
    public Object  deepClone( ) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream( );
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray( ));
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    public AllianceSelectBean() {

    }

    /**
     * The arguments come in the order name, flag, id, which differs from the field order. Swapping
     * the two strings would go unnoticed by the compiler.
     */
    public AllianceSelectBean(String address_name, boolean isSelect,String class_id) {

        this.address_name = address_name;
        this.isSelect = isSelect;
        this.class_id = class_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
