/*
 * Models one card template: its name, description, free flag, category, text position, image and
 * thumbnail addresses, and a disabled flag. Instances pass between Android components through a
 * Parcel. writeToParcel flattens the nine fields in a fixed order, and CREATOR rebuilds a fresh
 * object by reading them back in that same order through the setters. toString gives a multi-line
 * dump of every field.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *
 *   卡模板的实体类
 */
public class CardTemplate implements Parcelable {

    private long id;   //模板id

    private String templet_name;   //模板名称

    private String templet_desc;   //模板描述

    /**
     * Only 0 and 1 carry meaning. The class never checks the value, so any int that is set or
     * unparcelled is stored as it is.
     */
    private int  is_free;   //0 收费 1 免费
    
    private long class_id; //分类id
    
    private int text_location;  //文字位置
    
    private String img_url;  //图片地址
    
    private String thumb_url;  //缩略图地址
    
    /**
     * The sense runs opposite to is_free: here 0 means the template can be used and 1 means it
     * cannot.
     */
    private int disabled;  //是否可用 0 可用 1 不可
    
    
    /**
     * The no-arg constructor leaves the numbers at 0 and the strings null until setters or
     * createFromParcel fill them.
     */
    public CardTemplate(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTemplet_name() {
        return templet_name;
    }

    public void setTemplet_name(String templet_name) {
        this.templet_name = templet_name;
    }

    public String getTemplet_desc() {
        return templet_desc;
    }

    public void setTemplet_desc(String templet_desc) {
        this.templet_desc = templet_desc;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public long getClass_id() {
        return class_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    public int getText_location() {
        return text_location;
    }

    public void setText_location(int text_location) {
        this.text_location = text_location;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    /**
     * Builds one "name = value" line per field, and null strings print as the word null. The image
     * address line is labelled image_url.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append("id         = ").append(id).append("\n");
        result.append("templet_name         = ").append(templet_name).append("\n");
        result.append("templet_desc         = ").append(templet_desc).append("\n");
        result.append("is_free         = ").append(is_free).append("\n");
        result.append("class_id         = ").append(class_id).append("\n");
        result.append("text_location         = ").append(text_location).append("\n");
        result.append("image_url         = ").append(img_url).append("\n");
        result.append("thumb_url         = ").append(thumb_url).append("\n");
        result.append("disabled         = ").append(disabled).append("\n");
        
        return result.toString();
    }


    /**
     * Returns 0 because no field holds a file descriptor, which is the special content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed sequence of types: long, two strings, int, long, int, two strings, int.
     * createFromParcel must read the same types in the same order, or every later value is
     * misread.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(templet_name);
        parcel.writeString(templet_desc);
        parcel.writeInt(is_free);
        parcel.writeLong(class_id);
        parcel.writeInt(text_location);
        parcel.writeString(img_url);
        parcel.writeString(thumb_url);
        parcel.writeInt(disabled);
    }

    /**
     * Creates the object with the no-arg constructor and fills it through setters, reading in
     * exactly the order writeToParcel wrote. A new field has to be added at the same position in
     * both methods.
     */
    public static Creator<CardTemplate> CREATOR = new Creator<CardTemplate>() {
        @Override
        public CardTemplate createFromParcel(Parcel parcel) {

            CardTemplate card_template = new CardTemplate();

            card_template.setId(parcel.readLong());
            card_template.setTemplet_name(parcel.readString());
            card_template.setTemplet_desc(parcel.readString());
            card_template.setIs_free(parcel.readInt());
            card_template.setClass_id(parcel.readLong());
            card_template.setText_location(parcel.readInt());
            card_template.setImg_url(parcel.readString());
            card_template.setThumb_url(parcel.readString());
            card_template.setDisabled(parcel.readInt());
            return card_template;
        }

        @Override
        public CardTemplate[] newArray(int size) {
            return new CardTemplate[size];
        }
    };
}
