/*
 * Holds one coupon record (amounts, validity times, issue and use counts, group, store, member and
 * goods data) with a nested Item type for goods lines, and lets Android pass both between
 * components as Parcelables. writeToParcel and CREATOR.createFromParcel walk one fixed sequence of
 * fields, so the two must change together. selected, group_status, group_id, group_name, str1,
 * str2 and pinned are not in that sequence and come back as defaults after a parcel round trip.
 * The two money getters return their values through CommonUtil.roundDouble, while parcelling and
 * toString use the raw fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.util.CommonUtil;

/**
 * 功能描述:优惠券
 */
public class Ticket implements Parcelable
{

    /**
     * str1 and str2 are plain in-memory strings; neither is written to the parcel.
     */
    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getStr2() {
        return str2;
    }

    public void setStr2(String str2) {
        this.str2 = str2;
    }

    public String getIsno() {
        return isno;
    }

    /**
     * pinned starts false and is not parcelled, so a Ticket rebuilt by CREATOR always reports
     * false here.
     */
    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getUse_begin_time() {
        return use_begin_time;
    }

    public void setUse_begin_time(int use_begin_time) {
        this.use_begin_time = use_begin_time;
    }

    public int getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(int use_end_time) {
        this.use_end_time = use_end_time;
    }

    public int getUse_show_day() {
        return use_show_day;
    }

    public void setUse_show_day(int use_show_day) {
        this.use_show_day = use_show_day;
    }

    public int getUse_day() {
        return use_day;
    }

    public void setUse_day(int use_day) {
        this.use_day = use_day;
    }

    public String getUse_week() {
        return use_week;
    }

    public void setUse_week(String use_week) {
        this.use_week = use_week;
    }

    public int getReceive_people() {
        return receive_people;
    }

    public void setReceive_people(int receive_people) {
        this.receive_people = receive_people;
    }

    public int getStore_count() {
        return store_count;
    }

    public void setStore_count(int store_count) {
        this.store_count = store_count;
    }

    /**
     * Returns the same isno string as getIsno.
     */
    public String isIsno() {
        return isno;
    }

    public void setIsno(String isno) {
        this.isno = isno;
    }
    public String getReceive_type() {
        return receive_type;
    }

    public void setReceive_type(String receive_type) {
        this.receive_type = receive_type;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getRule_info() {
        return rule_info;
    }

    public void setRule_info(String rule_info) {
        this.rule_info = rule_info;
    }

    public int getIs_storearea() {
        return is_storearea;
    }

    public void setIs_storearea(int is_storearea) {
        this.is_storearea = is_storearea;
    }

    /**
     * selected is kept only in memory; writeToParcel skips it, so it reads 0 after unparcelling.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * The three group fields are not parcelled and are null on a Ticket built by CREATOR.
     */
    public String getGroup_status() {
        return group_status;
    }

    public void setGroup_status(String group_status) {
        this.group_status = group_status;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * The field declarations below are spread between accessor blocks; where a field sits in the
     * class has no effect on the parcel order, which is fixed by writeToParcel alone.
     */
    private int selected ;
    private int is_storearea ;
    private String group_status  ;//组状态
    private String group_id  ;//组id
    private String group_name  ;//组名称
    private String ticket_type  ;//优惠券类型
    private String rule_info  ;
    private String receive_type  ;
    /**
     * Written first and read first by the parcel code.
     */
    private long    id  ;//主键
    private long    store_id  ;//店铺ID
    private String  ticket_name  ;//名称
    /**
     * Raw amounts as set; getTicket_money and getCondition_money return them through
     * CommonUtil.roundDouble with 2 as the second argument.
     */
    private double  ticket_money  ;//优惠金额
    private double  condition_money  ;//满多少元
    private String  obtain_way  ;//获取途径
    private String  card_type  ;
    private int     begin_time  ;//开始时间
    private int     end_time  ;//结束时间
    private int     publish_num  ;//发放数量
    private int     out_num  ;//领取数量
    private  int   use_num  ;//使用数量
    private  int   avg_num  ;//每人限领
    private  int   is_boundle  ;//是否绑定会员卡
    private  int status  ;//状态
    /**
     * Written and read as a double between status and memo.
     */
    private  double probability  ;
    private  String memo  ;
    private  String type  ;
    private  String add_user  ;
    private  int add_time  ;
    private  String last_user  ;
    private String thumb;
    private String bill_id;
    private String share_point;
    private String isno;
    private int store_count;
    private int use_begin_time;
    private int use_end_time;
    private int use_show_day;
    private int use_day;
    private String use_week;
    private int receive_people;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    /**
     * store_arr travels in the parcel just after is_storearea.
     */
    public String getStore_arr() {
        return store_arr;
    }

    public void setStore_arr(String store_arr) {
        this.store_arr = store_arr;
    }

    private String store_arr;

    /**
     * Written with writeList and read back with readArrayList using the String class loader, then
     * cast to ArrayList<String>.
     */
    private ArrayList<String>    vipLists;

    /**
     * Holds Item objects; written with writeList and read back using Item's class loader so the
     * list reader can resolve each element.
     */
    private List<Item> Items  ;

    private long ticket_id  ;
    private long vip_id  ;//会员ID
    private String member_name  ;
    private String member_phone  ;
    /**
     * Parcelled as a long between member_phone and link_url.
     */
    private long default_vip_id;

    private String link_url  ;
    private String str1;
    private String str2;

    public long getDefault_vip_id() {
        return default_vip_id;
    }

    public void setDefault_vip_id(long default_vip_id) {
        this.default_vip_id = default_vip_id;
    }

    /**
     * Parcelled with writeList; on read the CardType class loader is passed so the list elements
     * can be resolved.
     */
    private ArrayList<CardType> cardTypes;

    public ArrayList<CardType> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(ArrayList<CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public String getShare_point() {
        return share_point;
    }

    public void setShare_point(String share_point) {
        this.share_point = share_point;
    }


    public long getId() {
        return id;
    }



    /**
     * Holds one goods line (row id, goods id and name, quantity, unit price) and travels as a
     * Parcelable inside a Ticket's Items list. Its writeToParcel and CREATOR share the order long
     * id, int goods_id, string goods_name, int qty, double goods_price; toString renders the first
     * four as a compact JSON object.
     */
    public static class Item implements Parcelable
    {

        private long id;
        private int goods_id ;
        private String goods_name ;
        private int    qty ;
        private double goods_price ; // 单个商品的价格

        public long  getId()
        {
            return id ;
        }

        public void setId(long  id)
        {
            this.id = id ;
        }

        public int getGoods_id()
        {
            return goods_id;
        }

        public void setGoods_id(int goods_id)
        {
            this.goods_id = goods_id;
        }

        public String getGoods_name()
        {
            return goods_name;
        }

        public void setGoods_name(String goods_name)
        {
            this.goods_name = goods_name;
        }

        public int getQty()
        {
            return qty;
        }

        public void setQty(int qty)
        {
            this.qty = qty;
        }

        public double getGoods_price()
        {
            return goods_price;
        }

        public void setGoods_price(double goods_price)
        {
            this.goods_price = goods_price;
        }

        /**
         * Builds a Gson JsonObject with id, goods_id, goods_name and qty; for id 1, goods_id 2,
         * goods_name "a", qty 3 the result is {"id":1,"goods_id":2,"goods_name":"a","qty":3}.
         */
        @Override
        public String toString(){

            JsonObject object = new JsonObject();
            // Any exception while adding properties is printed, and the object built so far is
            // still returned as a string.
            try {
                object.addProperty("id",id);
                object.addProperty("goods_id",goods_id);
                object.addProperty("goods_name",goods_name);
                object.addProperty("qty",qty);
            }catch (Exception e){
                e.printStackTrace();
            }
            return  object.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match createFromParcel below: long, int, string, int, double.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.goods_id);
            dest.writeString(this.goods_name);
            dest.writeInt(this.qty);
            dest.writeDouble(this.goods_price);
        }

        /**
         * Rebuilds an Item by reading the five values back in the write order.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>()
        {
            @Override
            public Item createFromParcel(Parcel source) {
                Item item  =  new Item() ;
                item.setId(source.readLong());
                item.setGoods_id(source.readInt());
                item.setGoods_name(source.readString());
                item.setQty(source.readInt());
                item.setGoods_price(source.readDouble());
                return item;
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    
    
    
    /**
     * Package-visible and initialised to false; only getPinned and setPinned touch it in this
     * class.
     */
    boolean pinned = false;
    public void setId(long id) {
        this.id = id;
    }
    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    /**
     * The result comes from CommonUtil.roundDouble(ticket_money, 2) and not from the field
     * directly, so callers may get a value that differs from what setTicket_money stored.
     */
    public double getTicket_money() {
        return CommonUtil.roundDouble(ticket_money, 2);
    }

    public void setTicket_money(double ticket_money) {
        this.ticket_money = ticket_money;
    }

    /**
     * Same path as getTicket_money, applied to condition_money.
     */
    public double getCondition_money() {
        return CommonUtil.roundDouble(condition_money, 2);
    }

    public void setCondition_money(double condition_money) {
        this.condition_money = condition_money;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getOut_num() {
        return out_num;
    }

    public void setOut_num(int out_num) {
        this.out_num = out_num;
    }

    public int getAvg_num() {
        return avg_num;
    }

    public void setAvg_num(int avg_num) {
        this.avg_num = avg_num;
    }

    public int getIs_boundle() {
        return is_boundle;
    }

    public void setIs_boundle(int is_boundle) {
        this.is_boundle = is_boundle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getObtain_way() {
        return obtain_way;
    }

    public void setObtain_way(String obtain_way) {
        this.obtain_way = obtain_way;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    public int getPublish_num() {
        return publish_num;
    }

    public void setPublish_num(int publish_num) {
        this.publish_num = publish_num;
    }

    public int getUse_num() {
        return use_num;
    }

    public void setUse_num(int use_num) {
        this.use_num = use_num;
    }

    public ArrayList<String> getVipLists() {
        return vipLists;
    }

    public void setVipLists(ArrayList<String> vipLists) {
        this.vipLists = vipLists;
    }

    /**
     * Returns the stored list reference itself, so changes to it change this Ticket.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }



    /**
     * Produces one "name = value" line per field for 22 fields, from id through share_point, each
     * line ending in a newline; fields outside that set, such as vip_id or the lists, do not
     * appear. For id 5 the first line is "id         = 5".
     */
    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();


        // The text is built in an inner StringBuffer, turned into a string and appended to the
        // outer buffer, whose string is then returned.
        buffer.append(new StringBuffer().append("id         = ").append(id).append("\n")
                .append("store_id         = ").append(store_id).append("\n")
                .append("ticket_name         = ").append(ticket_name).append("\n")
                .append("ticket_money         = ").append(ticket_money).append("\n")
                .append("condition_money         = ").append(condition_money).append("\n")
                .append("obtain_way         = ").append(obtain_way).append("\n")
                .append("card_type       = ").append(card_type).append("\n")
                .append("begin_time  = ").append(begin_time).append("\n")
                .append("end_time         = ").append(end_time).append("\n")
                .append("publish_num       = ").append(publish_num).append("\n")
                .append("out_num       = ").append(out_num).append("\n")
                .append("use_num       = ").append(use_num).append("\n")
                .append("avg_num    = ").append(avg_num).append("\n")
                .append("is_boundle   = ").append(is_boundle).append("\n")
                .append("status     = ").append(status).append("\n")
                .append("probability    = ").append(probability).append("\n")
                .append("memo    = ").append(memo).append("\n")
                .append("type    = ").append(type).append("\n")
                .append("add_user    = ").append(add_user).append("\n")
                .append("add_time    = ").append(add_time).append("\n")
                .append("last_user    = ").append(last_user).append("\n")
                .append("share_point    = ").append(share_point).append("\n")
                .toString()
        );

        return buffer.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the parcel layout: the four longs id, store_id, vip_id, ticket_id come
     * first, then the mixed fields in the order shown; createFromParcel reads the same types in
     * the same order, and a field added here without a matching read at the same position shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong( this.id ) ;
        dest.writeLong( this.store_id ) ;
        dest.writeLong( this.vip_id ) ;
        dest.writeLong( this.ticket_id ) ;
        dest.writeString( this.ticket_name ) ;
        dest.writeDouble( this.ticket_money ) ;
        dest.writeDouble( this.condition_money ) ;
        dest.writeString( this.obtain_way ) ;
        dest.writeString( this.card_type ) ;
        // The vipLists list sits between card_type and begin_time; on read it is taken back with
        // readArrayList at that same point.
        dest.writeList( this.vipLists ) ;
        dest.writeInt( this.begin_time ) ;
        dest.writeInt( this.end_time ) ;
        dest.writeInt( this.publish_num ) ;
        dest.writeInt( this.out_num ) ;
        dest.writeInt( this.use_num ) ;
        dest.writeInt(this.avg_num ) ;
        dest.writeInt( this.is_boundle ) ;
        dest.writeInt( this.status ) ;
        dest.writeDouble( this.probability ) ;
        dest.writeString(this.memo  ) ;
        dest.writeString(this.type  ) ;
        dest.writeString(this.add_user) ;
        dest.writeInt(this.add_time  ) ;
        dest.writeString(this.last_user  ) ;
        // Items and cardTypes are written back to back as lists, matching the two readArrayList
        // calls in CREATOR.
        dest.writeList(Items );
        dest.writeList(cardTypes);
        dest.writeString(member_name) ;
        dest.writeString(member_phone) ;
        // default_vip_id is the only long written after the leading four.
        dest.writeLong( this.default_vip_id) ;
        dest.writeString( this.link_url ) ;
        dest.writeString( this.thumb ) ;
        dest.writeString( this.bill_id) ;
        dest.writeString(this.share_point);
        dest.writeString(this.rule_info);
        dest.writeString(this.ticket_type);
        dest.writeString(this. receive_type);
        dest.writeInt(this. is_storearea);
        dest.writeString(this.  store_arr);
        dest.writeString(this.isno);
        dest.writeInt(this. store_count);
        dest.writeInt(this. use_begin_time);
        dest.writeInt(this. use_end_time);
        dest.writeInt(this.  use_show_day);
        dest.writeInt(this.use_day);
        dest.writeString(this. use_week);
        // receive_people is the last value; CREATOR reads it last as an int.
        dest.writeInt(this. receive_people);

    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * Rebuilds a Ticket through its setters in writeToParcel order; values not in the parcel keep
     * their field defaults.
     */
    public static Creator<Ticket> CREATOR = new Creator<Ticket>()
    {

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }

        @Override
        public Ticket createFromParcel(Parcel source) {
            // Starts from a fresh Ticket, so pinned is false and all unparcelled fields are null
            // or zero.
            Ticket ticket = new Ticket();
            ticket.setId(source.readLong());
            ticket.setStore_id(source.readLong());
            ticket.setVip_id(source.readLong());
            ticket.setTicket_id(source.readLong());
            ticket.setTicket_name(source.readString());
            ticket.setTicket_money(source.readDouble());
            ticket.setCondition_money(source.readDouble());
            ticket.setObtain_way(source.readString());
            ticket.setCard_type(source.readString());
            // The list read back is cast unchecked to ArrayList<String>.
            ticket.setVipLists((ArrayList<String>) source.readArrayList(String.class.getClassLoader()));
            ticket.setBegin_time(source.readInt());

            ticket.setEnd_time(source.readInt());
            ticket.setPublish_num(source.readInt());
            ticket.setOut_num(source.readInt());
            ticket.setUse_num(source.readInt());
            ticket.setAvg_num(source.readInt());
            ticket.setIs_boundle(source.readInt());
            ticket.setStatus(source.readInt());
            ticket.setProbability(source.readDouble());
            ticket.setMemo(source.readString());

            ticket.setType(source.readString());
            ticket.setAdd_user(source.readString());
            ticket.setAdd_time(source.readInt());
            ticket.setLast_user(source.readString());
            // The list is cast unchecked to List<Item>; Item's class loader lets the reader find
            // Item.CREATOR for each element.
            ticket.setItems((List<Item>) source.readArrayList(Item.class.getClassLoader()));
            // The raw ArrayList from readArrayList is passed straight to setCardTypes without a
            // cast.
            ticket.setCardTypes(source.readArrayList(CardType.class.getClassLoader()));
            ticket.setMember_name(source.readString());
            ticket.setMember_phone(source.readString());
            ticket.setDefault_vip_id(source.readLong());
            ticket.setLink_url(source.readString());
            ticket.setThumb(source.readString());
            ticket.setBill_id( source.readString());
            ticket.setShare_point(source.readString());
            ticket.setRule_info(source.readString());
            ticket.setTicket_type(source.readString());
            ticket.setReceive_type(source.readString());
            ticket.setIs_storearea(source.readInt());
            ticket.setStore_arr(source.readString());
            ticket.setIsno(source.readString());
            ticket.setStore_count(source.readInt());
            ticket.setUse_begin_time(source.readInt());
            ticket.setUse_end_time(source.readInt());
            ticket.setUse_show_day(source.readInt());
            ticket.setUse_day(source.readInt());
            ticket.setUse_week(source.readString());
            ticket.setReceive_people(source.readInt());

            return ticket;
        }

    };

}
