/*
 * Holds one activity record and the per-entry records nested inside it as Android Parcelable
 * beans, so the data can travel between components inside a Parcel. ActiveCommon keeps the
 * activity's ids, texts, status code, time ints, counts, money amounts and several lists, one of
 * which holds Item objects. Item keeps one entry's ids, user, gift, quantity and money values.
 * Setters store values as given, while several money and percent getters pass the stored value
 * through CommonUtil.roundDouble before returning it. Each class writes its fields in a fixed
 * sequence in writeToParcel and its CREATOR reads them back in that same sequence, so the two must
 * change together.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.util.CommonUtil;

/**
 * 活动共通
 * 
 */
public class ActiveCommon implements Parcelable {
    /**
     * Named codes for the status field, numbered 0 through 6 in the same order as the list in the
     * status field's comment; status itself is a plain int, and neither setStatus nor the parcel
     * reader checks that a value falls in this range.
     */
    public static final int ACTIVE_ALL = 0;
    public static final int ACTIVE_UNPUBLISH = 1;
    public static final int ACTIVE_PUBLISHED = 2;
    public static final int ACTIVE_PAUSE = 3;
    public static final int ACTIVE_END = 4;
    public static final int ACTIVE_WAITING = 5;
    public static final int ACTIVE_PROCESSING = 6;

    /**
     * Record ids are longs and go through writeLong/readLong; changing any of them to int would
     * also require changing the matching write and read calls, or every later parcel slot would be
     * misread.
     */
    private long id; // 活动ID
    private long vip_id; // 会员ID(发布红包用户ID)
    private long store_id; // 商家id(商家id)
    private long activity_id; // 活动模板ID
    private String activity_thumb; // 模板缩略图地址
    private String activity_name; // 活动模板名称
    private String title; // 活动主标题
    private String content; // 活动内容
    private String activity_desc; // 活动描述
    private String type; // 活动使用的类型(红包、现金)
    private String activity_type; // 活动类型 F：固定红包ID,W：微信，R：红包，C：现金，
    /**
     * Stored and parceled as a bare int; the ACTIVE_* constants above name its values.
     */
    private int status; // 活动状态 (0:全部,1:未发布,2:已发布,3:中止,4:结束 ,5:等待中,6:进行中)
    private String card_type; // 权限对应会员卡权限的子权限  F：固定用户、V：会员，C：潜在用户
    private String vip_ids; // 权限对应用户ID列表
    /**
     * The four time fields are plain ints, parceled with writeInt/readInt in the order begin_time,
     * start_time, end_time, award_endtime.
     */
    private int begin_time; // 开始时间
    private int start_time; // 投放时间
    private int end_time; // 活动过期时间
    private int award_endtime; // 领奖截止时间
    private int redpacket_num; // 活动总名额
    private int out_num; // 己领取数额
    /**
     * Amounts are stored exactly as set; only the getters pass them through
     * CommonUtil.roundDouble, while writeToParcel and toString use the stored field directly.
     */
    private double redpacket_amount; // 活动规定总金额
    private double out_amount; // 实际己领取总金额
    private int add_time; // 创建时间
    private String add_user; // 创建用户
    private double in_money; // 入帐总金额
    private double out_money; // 出帐总金额
    private double end_money; // 帐户总金额
    private double mayuse_money; // 可用金额
    private String member_name; // 手机号
    private String nick_name; // 用户昵称
    private String member_phone;
    private String link_url;// 活动的link_url
    private int remain_secound;// 活动的剩余活动时间
    private int is_edit;// 活动编辑权限
    /**
     * The list fields hold whatever list reference their setter received, and the getters hand
     * that same reference back, so a caller that mutates a returned list changes this object's
     * contents too.
     */
    private ArrayList<String> vipLists;// 按摇币数字段
    private ArrayList<CardType> cardTypes;// 按会员卡的条件
    private ArrayList<Image> Images;// 预览图像
    private String result; // 抽奖的结果:0未摇奖1成功 2失败
    private String default_bg;// 下载图片地址 二维码糖果机要用到
    private ArrayList<String> appointStrs;// 接收预约
    private String activity_place; // 活动地点
    private int limit_unit; // 限制领取类型
    private int limit_time; // 限制范围
    private double percent;// 概率
    private String store_name;// 商家名
    private String thumb;// 奖品缩略图
    private String share_point;// 赠送摇币数
    private String up_limit;// 参加限制
    /**
     * Items is the only list whose elements are this file's own Item type; it is parceled through
     * writeList and rebuilt by readArrayList with Item's class loader.
     */
    private ArrayList<Item> Items; // 抽奖记录
    private long default_vip_id; // 默认锁定会员ID
    private int deadline; // 报名投票截止时间
    private int enroll_num; // 报名数
    private int is_locale; // 本地报名标志
    /**
     * Kept as the raw String code; nothing here checks it against the A, B, C values listed in the
     * comment.
     */
    private String vip_rang; // 限定范围 A : 店内(本店积分),B : 链内(积分商城),C: 全网(积分商城)
    private int point; // 所需积分
    private double money_percent; // 赠送消费币百分比
    private String person;//查看抽奖  0:获奖名单  1:参与名单
    private String link_urlV2;//新的投票链接
    
    /**
     * The group fields are Strings parceled with writeString, so a null value survives a parcel
     * round trip as null.
     */
    private String group_status;// 抽奖活动分享送积分状态，0:不参与，1:参与
    private String group_id;// 分组id
    private String group_name;// 分组名
    /**
     * bill_id is the last value written and read in the parcel sequence, and it does not appear in
     * toString.
     */
    private String bill_id; // 活动的计费表id
    public void setBill_id(String id){
    	this.bill_id = id;
    }
    
    public String getBill_id(){
    	return bill_id;
    }
    /**
     * Returns the code as stored; nothing here checks that it is one of the values named on the
     * field.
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
	
	public void setLink_urlV2(String link_urlV2){
    	this.link_urlV2 = link_urlV2;
    }
    
    public String getLink_urlV2(){
    	return this.link_urlV2;
    }

    public void setPerson(String person){
    	this.person = person;
    }
    
    public String getPerson(){
    	return this.person;
    }
    
    public void setShare_point(String share_point){
    	this.share_point = share_point;
    }
    
    public String getShare_point(){
    	return this.share_point;
    }
    
    public void setUp_limit(String up_limit){
    	this.up_limit = up_limit;
    }
    
    public String getUp_limit(){
    	return this.up_limit;
    }
    
    
    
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

    public String getActivity_thumb() {
        return activity_thumb;
    }

    public void setActivity_thumb(String activity_thumb) {
        this.activity_thumb = activity_thumb;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getRedpacket_num() {
        return redpacket_num;
    }

    public void setRedpacket_num(int redpacket_num) {
        this.redpacket_num = redpacket_num;
    }

    public int getOut_num() {
        return out_num;
    }

    public void setOut_num(int out_num) {
        this.out_num = out_num;
    }

    /**
     * Returns CommonUtil.roundDouble applied with argument 2 to the stored amount; the field keeps
     * the unprocessed value, so setting a value and reading it back through this getter can give a
     * different number.
     */
    public double getRedpacket_amount() {
        return CommonUtil.roundDouble(redpacket_amount, 2);
    }

    public void setRedpacket_amount(double redpacket_amount) {
        this.redpacket_amount = redpacket_amount;
    }

    /**
     * Same treatment as getRedpacket_amount: processed on read, stored and parceled unchanged.
     */
    public double getOut_amount() {
        return CommonUtil.roundDouble(out_amount, 2);
    }

    public void setOut_amount(double out_amount) {
        this.out_amount = out_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    /**
     * Declared to return List while the field and setter use ArrayList; the object returned is the
     * field itself, or null when nothing was set or a null list was parceled.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Item> items) {
        this.Items = items;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    /**
     * The four account totals in_money, out_money, end_money and mayuse_money all pass through
     * CommonUtil.roundDouble with argument 2 on read only.
     */
    public double getIn_money() {
        return CommonUtil.roundDouble(in_money, 2);
    }

    public void setIn_money(double in_money) {
        this.in_money = in_money;
    }

    public double getOut_money() {
        return CommonUtil.roundDouble(out_money, 2);
    }

    public void setOut_money(double out_money) {
        this.out_money = out_money;
    }

    public double getEnd_money() {
        return CommonUtil.roundDouble(end_money, 2);
    }

    public void setEnd_money(double end_money) {
        this.end_money = end_money;
    }

    public double getMayuse_money() {
        return CommonUtil.roundDouble(mayuse_money, 2);
    }

    public void setMayuse_money(double mayuse_money) {
        this.mayuse_money = mayuse_money;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getDefault_bg() {
        return default_bg;
    }

    public void setDefault_bg(String default_bg) {
        this.default_bg = default_bg;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getRemain_secound() {
        return remain_secound;
    }

    public void setRemain_secound(int remain_secound) {
        this.remain_secound = remain_secound;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    /**
     * Returns the stored list reference, which is null until setVipLists is called or a parcel
     * supplies a list.
     */
    public ArrayList<String> getVipLists() {
        return vipLists;
    }

    public void setVipLists(ArrayList<String> vipLists) {
        this.vipLists = vipLists;
    }

    public ArrayList<Image> getImages() {
        return Images;
    }

    public void setImages(ArrayList<Image> images) {
        this.Images = images;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getLimit_unit() {
        return limit_unit;
    }

    public void setLimit_unit(int limit_unit) {
        this.limit_unit = limit_unit;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    /**
     * Passes 4 to CommonUtil.roundDouble, not the 2 passed by the money getters.
     */
    public double getPercent() {
        return CommonUtil.roundDouble(percent, 4);
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public ArrayList<CardType> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(ArrayList<CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Per-entry record held in the outer class's Items list, combining receipt fields such as
     * redpacket_money and add_time with gift fields such as gift_name, qty and out_qty; it parcels
     * itself on its own, so an Item can also be sent without its activity.
     */
    @SuppressWarnings("deprecation")
    public static class Item implements Parcelable {
        /**
         * Like the outer class, ids here are longs parceled with writeLong and read back with
         * readLong at the same position.
         */
        private long id; // 索引值
        private long redpacket_id; // 活动标题id(活动标题id)
        private long store_id; // 商家id
        private long vip_id; // 领取用户id(领取用户id)
        private double redpacket_money; // 红包金额(红包金额)
        private int add_time; // 领取时间
        private String add_user; // 领取人
        private String member_name;// 手机号
        /**
         * grab_time is a String while add_time is an int, so the two are parceled with different
         * calls and cannot be swapped.
         */
        private String grab_time; // 大转盘抽奖时间(add_time)
        private String nick_name;// 用户昵称
        private String member_phone;
        private long lottery_id;// 礼品编号
        private String gift_name;// 礼品名称(序号)
        private String gift_thumb;// 礼品图片缩略图
        private String gift_thumb_base;// 礼品图片大
        private double percent;// 礼品中奖概率
        private int lottery_qty;// 礼品剩余数
        private int remain_qty;
        private int out_qty;// 该奖项已领取数
        /**
         * Stored and parceled as a bare int; no check limits it to the three codes in the comment.
         */
        private int status;// 0:未领取，1:已领取,2:已兑奖
        private long gift_id;// 活动礼品表id
        private int qty;// 活动礼品表中的该奖项数
        private double money;// 模板礼品表中的该奖项消费币
        private long activity_id;// 活动模板id
        private String name;// 发起人姓名
        private String phone;// 发起人手机号
        private String activity_name; // 活动名
        private int point;//所需积分
        private double money_percent;//所需消费币百分比
        private String type;//摇一摇类型 C:优惠  G:获得
        private String gift_code;//优惠码
        /**
         * drawable_thumb and percent_str are not part of writeToParcel or CREATOR, so after a
         * parcel round trip they come back as 0 and null.
         */
        private int drawable_thumb; //自定义图片资源
        private String percent_str;
        
        public String getGift_code() {
			return gift_code;
		}

		public void setGift_code(String gift_code) {
			this.gift_code = gift_code;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getRedpacket_id() {
            return redpacket_id;
        }

        public void setRedpacket_id(long redpacket_id) {
            this.redpacket_id = redpacket_id;
        }

        public long getStore_id() {
            return store_id;
        }

        public void setStore_id(long store_id) {
            this.store_id = store_id;
        }

        public long getVip_id() {
            return vip_id;
        }
          
		public int getDrawable_thumb() {
			return drawable_thumb;
		}

		public void setDrawable_thumb(int drawable_thumb) {
			this.drawable_thumb = drawable_thumb;
		}

		public void setVip_id(long vip_id) {
            this.vip_id = vip_id;
        }

        /**
         * Returns roundDouble(redpacket_money, 2); toString and writeToParcel use the raw field
         * instead.
         */
        public double getRedpacket_money() {
            return CommonUtil.roundDouble(redpacket_money, 2);
        }

        public void setRedpacket_money(double redpacket_money) {
            this.redpacket_money = redpacket_money;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public String getAdd_user() {
            return add_user;
        }

        public void setAdd_user(String add_user) {
            this.add_user = add_user;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getMember_phone() {
            return member_phone;
        }

        public void setMember_phone(String member_phone) {
            this.member_phone = member_phone;
        }

        public long getLottery_id() {
            return lottery_id;
        }

        public void setLottery_id(long lottery_id) {
            this.lottery_id = lottery_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_thumb() {
            return gift_thumb;
        }

        public void setGift_thumb(String gift_thumb) {
            this.gift_thumb = gift_thumb;
        }
        
        public String getGift_thumb_base() {
			return gift_thumb_base;
		}

		public void setGift_thumb_base(String gift_thumb_base) {
			this.gift_thumb_base = gift_thumb_base;
		}

		/**
		 * Passes 4 to roundDouble, matching the outer class's getPercent.
		 */
		public double getPercent() {
            return CommonUtil.roundDouble(percent, 4);
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public int getLottery_qty() {
            return lottery_qty;
        }

        public void setLottery_qty(int lottery_qty) {
            this.lottery_qty = lottery_qty;
        }

        public int getRemain_qty() {
            return remain_qty;
        }

        public void setRemain_qty(int remain_qty) {
            this.remain_qty = remain_qty;
        }

        public int getOut_qty() {
            return out_qty;
        }

        public void setOut_qty(int out_qty) {
            this.out_qty = out_qty;
        }

        public String getGrab_time() {
            return grab_time;
        }

        public void setGrab_time(String grab_time) {
            this.grab_time = grab_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getGift_id() {
            return gift_id;
        }

        public void setGift_id(long gift_id) {
            this.gift_id = gift_id;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        /**
         * Processed with argument 2 on read; the stored value is what gets parceled.
         */
        public double getMoney() {
            return CommonUtil.roundDouble(money, 2);
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getPercent_str() {
            return percent_str;
        }

        public void setPercent_str(String percent_str) {
            this.percent_str = percent_str;
        }

        public long getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(long activity_id) {
            this.activity_id = activity_id;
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

        /**
         * Builds a Gson JsonObject from thirteen of the fields and returns its compact JSON text;
         * gift, quantity, status and time-string fields are left out of it.
         */
        @Override
        public String toString() {
            JsonObject json_item = new JsonObject();
            try {
                json_item.addProperty("id", id);
                json_item.addProperty("redpacket_id", redpacket_id);
                json_item.addProperty("store_id", store_id);
                json_item.addProperty("vip_id", vip_id);
                // The raw redpacket_money goes into the JSON, not the value getRedpacket_money
                // would return.
                json_item.addProperty("redpacket_money", redpacket_money);
                json_item.addProperty("add_time", add_time);
                // Gson's addProperty stores a null String as JSON null, so the key is still
                // present in the output.
                json_item.addProperty("add_user", add_user);
                json_item.addProperty("member_name", member_name);
                json_item.addProperty("nick_name", nick_name);
                json_item.addProperty("member_phone", member_phone);
                json_item.addProperty("point",point);
                json_item.addProperty("money_percent", money_percent);
                json_item.addProperty("gift_code", gift_code);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Serializes the object built above into a single-line JSON string.
            return json_item.toString();
        }

        /**
         * Rebuilds an Item by reading values in exactly the order writeToParcel wrote them; every
         * read consumes the next slot, so a mismatch in type or position shifts all later fields.
         */
        public static final Creator<Item> CREATOR = new Creator<ActiveCommon.Item>() {

            public Item createFromParcel(Parcel source) {

                // Starts from a fresh Item whose fields hold Java defaults, then fills each one
                // through its setter.
                Item item = new Item();
                item.setId(source.readLong());
                item.setRedpacket_id(source.readLong());
                item.setStore_id(source.readLong());
                item.setVip_id(source.readLong());
                // The setters store the raw parcel value, so the unprocessed amount written by
                // writeToParcel is restored unchanged.
                item.setRedpacket_money(source.readDouble());
                item.setAdd_time(source.readInt());
                item.setAdd_user(source.readString());
                item.setMember_name(source.readString());
                item.setGrab_time(source.readString());
                item.setNick_name(source.readString());
                item.setMember_phone(source.readString());
                item.setLottery_id(source.readLong());
                item.setGift_name(source.readString());
                item.setGift_thumb(source.readString());
                item.setGift_thumb_base(source.readString());
                item.setPercent(source.readDouble());
                item.setLottery_qty(source.readInt());
                item.setRemain_qty(source.readInt());
                item.setOut_qty(source.readInt());
                item.setStatus(source.readInt());
                item.setGift_id(source.readLong());
                item.setQty(source.readInt());
                item.setMoney(source.readDouble());
                item.setActivity_id(source.readLong());
                item.setName(source.readString());
                item.setPhone(source.readString());
                item.setActivity_name(source.readString());
                item.setPoint(source.readInt());
                item.setMoney_percent(source.readDouble());
                item.setType(source.readString());
                // gift_code is the thirty-first and last value, matching the last write in
                // writeToParcel.
                item.setGift_code(source.readString());
                return item;
            }

            // Used when unparceling arrays of Item; returns an array of the given size whose slots
            // are all null.
            public Item[] newArray(int size) {
                return new Item[size];
            }

        };

        /**
         * Writes thirty-one values in the order CREATOR reads them; flags is not consulted. For
         * example, writing status before out_qty would make the reader's readInt for out_qty pick
         * up the status value, and the two would be swapped.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(redpacket_id);
            dest.writeLong(store_id);
            dest.writeLong(vip_id);
            dest.writeDouble(redpacket_money);
            dest.writeInt(add_time);
            dest.writeString(add_user);
            dest.writeString(member_name);
            dest.writeString(grab_time);
            dest.writeString(nick_name);
            dest.writeString(member_phone);
            dest.writeLong(lottery_id);
            dest.writeString(gift_name);
            dest.writeString(gift_thumb);
            dest.writeString(gift_thumb_base);
            // percent is written unprocessed; the roundDouble applied by getPercent does not
            // happen here.
            dest.writeDouble(percent);
            dest.writeInt(lottery_qty);
            dest.writeInt(remain_qty);
            dest.writeInt(out_qty);
            dest.writeInt(status);
            dest.writeLong(gift_id);
            dest.writeInt(qty);
            dest.writeDouble(money);
            dest.writeLong(activity_id);
            dest.writeString(name);
            dest.writeString(phone);
            dest.writeString(activity_name);
            dest.writeInt(point);
            dest.writeDouble(money_percent);
            dest.writeString(type);
            dest.writeString(gift_code);
        }

        /**
         * No file descriptors are written by this class, so 0 is returned.
         */
        public int describeContents() {
            return 0;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }
        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        /**
         * Unlike the outer class's getMoney_percent, this one passes the value through roundDouble
         * with argument 2.
         */
        public double getMoney_percent() {
            return CommonUtil.roundDouble(money_percent,2);
        }

        public void setMoney_percent(double money_percent) {
            this.money_percent = money_percent;
        }

    }

    /**
     * Reads the sixty-two values written by writeToParcel in the same order, storing each through
     * its setter, so the rebuilt object holds the raw values that were parceled.
     */
    public static Creator<ActiveCommon> CREATOR = new Creator<ActiveCommon>() {

        public ActiveCommon createFromParcel(Parcel source) {
            // A new ActiveCommon is built here; nothing in the parcel refers to the object that
            // was written.
            ActiveCommon item = new ActiveCommon();
            item.setId(source.readLong());
            item.setVip_id(source.readLong());
            item.setStore_id(source.readLong());
            item.setActivity_id(source.readLong());
            item.setActivity_thumb(source.readString());
            item.setActivity_name(source.readString());
            item.setTitle(source.readString());
            item.setContent(source.readString());
            item.setActivity_desc(source.readString());
            item.setType(source.readString());
            item.setActivity_type(source.readString());
            item.setStatus(source.readInt());
            item.setCard_type(source.readString());
            item.setVip_ids(source.readString());
            item.setBegin_time(source.readInt());
            item.setStart_time(source.readInt());
            item.setEnd_time(source.readInt());
            item.setAward_endtime(source.readInt());
            item.setRedpacket_num(source.readInt());
            item.setOut_num(source.readInt());
            item.setRedpacket_amount(source.readDouble());
            item.setOut_amount(source.readDouble());
            item.setAdd_time(source.readInt());
            item.setAdd_user(source.readString());
            item.setIn_money(source.readDouble());
            item.setOut_money(source.readDouble());
            item.setEnd_money(source.readDouble());
            item.setMayuse_money(source.readDouble());
            item.setMember_name(source.readString());
            item.setNick_name(source.readString());
            item.setMember_phone(source.readString());
            item.setLink_url(source.readString());
            item.setRemain_secound(source.readInt());
            item.setIs_edit(source.readInt());
            // Each readArrayList call rebuilds a list written by writeList: a list written as null
            // comes back null, and Parcelable elements are recreated through the class loader
            // passed here.
            item.setVipLists(source.readArrayList(String.class.getClassLoader()));
            item.setCardTypes(source.readArrayList(CardType.class.getClassLoader()));
            // appointStrs sits between cardTypes and Images in both directions; moving it on one
            // side only would hand each list the other's data.
            item.setAppointStrs(source.readArrayList(String.class.getClassLoader()));
            item.setImages(source.readArrayList(Image.class.getClassLoader()));
            item.setResult(source.readString());
            item.setDefault_bg(source.readString());
            // Items elements come back through Item.CREATOR, found via Item's class loader, so
            // each Item reads its own thirty-one values inside this stream.
            item.setItems(source.readArrayList(Item.class.getClassLoader()));
            item.setLimit_unit(source.readInt());
            item.setLimit_time(source.readInt());
            item.setPercent(source.readDouble());
            item.setStore_name(source.readString());
            item.setThumb(source.readString());
            // default_vip_id is read as a long right after thumb, matching the writeLong position
            // in writeToParcel.
            item.setDefault_vip_id(source.readLong());
            item.setDeadline(source.readInt());
            item.setEnroll_num(source.readInt());
            item.setActivity_place(source.readString());
            item.setIs_locale(source.readInt());
            item.setVip_rang(source.readString());
            item.setPoint(source.readInt());
            item.setMoney_percent(source.readDouble());
            item.setShare_point(source.readString());
            item.setUp_limit(source.readString());
            item.setPerson(source.readString());
            item.setLink_urlV2(source.readString());
            item.setGroup_status(source.readString());
            item.setGroup_id(source.readString());
            item.setGroup_name(source.readString());
            // bill_id is the sixty-second and last value read.
            item.setBill_id(source.readString());
            return item;
        }

        // Returns an array of the requested size with every slot null, for unparceling arrays of
        // this type.
        public ActiveCommon[] newArray(int size) {
            return new ActiveCommon[size];
        }

    };

    /**
     * Builds multi-line debug text, one "name = value" line per listed field; values come from the
     * raw fields, so amounts print unprocessed, and content, bill_id and the lists are left out.
     */
    @Override
    public String toString() {
        // Each append returns the same StringBuffer, so the chain builds one string that ends with
        // a newline.
        return new StringBuffer().append("id         = ").append(id).append("\n")
                .append("vip_id         = ").append(vip_id).append("\n")
                .append("store_id         = ").append(store_id).append("\n")
                .append("activity_thumb         = ").append(activity_thumb).append("\n")
                .append("title         = ").append(title).append("\n")
                .append("start_time         = ").append(start_time).append("\n")
                .append("end_time       = ").append(end_time).append("\n")
                .append("redpacket_num  = ").append(redpacket_num).append("\n")
                .append("out_num    = ").append(out_num).append("\n")
                .append("redpacket_amount   = ").append(redpacket_amount).append("\n")
                .append("out_amount  = ").append(out_amount).append("\n")
                .append("type    = ").append(type).append("\n")
                .append("status   = ").append(status).append("\n")
                .append("add_time   = ").append(add_time).append("\n")
                .append("add_user   = ").append(add_user).append("\n")
                .append("in_money   = ").append(in_money).append("\n")
                .append("out_money   = ").append(out_money).append("\n")
                .append("end_money   = ").append(end_money).append("\n")
                .append("mayuse_money   = ").append(mayuse_money).append("\n")
                .append("member_name   = ").append(member_name).append("\n")
                .append("nick_name   = ").append(nick_name).append("\n")
                .append("member_phone   = ").append(member_phone).append("\n")
                .append("url   = ").append(link_url).append("\n")
                .append("share_point   = ").append(share_point).append("\n")
                .append("up_limit   = ").append(up_limit).append("\n")
                .append("person =").append(person).append("\n")
                .append("link_urlV2 =").append(link_urlV2).append("\n")
                .append("group_status =").append(group_status).append("\n")
                .append("group_id =").append(group_id).append("\n")
                .append("group_name =").append(group_name).append("\n")
                .toString();
    }

    /**
     * Writes the sixty-two values in the order CREATOR reads them: ids, texts, status and times,
     * counts and amounts, user info, the four lists, then the remaining scalars and strings. flags
     * is not consulted. A new field must go at the same position here and in CREATOR; a writeInt
     * added after status without a matching read would shift card_type and every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(vip_id);
        dest.writeLong(store_id);
        dest.writeLong(activity_id);
        dest.writeString(activity_thumb);
        dest.writeString(activity_name);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(activity_desc);
        dest.writeString(type);
        dest.writeString(activity_type);
        dest.writeInt(status);
        dest.writeString(card_type);
        dest.writeString(vip_ids);
        dest.writeInt(begin_time);
        dest.writeInt(start_time);
        dest.writeInt(end_time);
        dest.writeInt(award_endtime);
        dest.writeInt(redpacket_num);
        dest.writeInt(out_num);
        dest.writeDouble(redpacket_amount);
        dest.writeDouble(out_amount);
        dest.writeInt(add_time);
        dest.writeString(add_user);
        dest.writeDouble(in_money);
        dest.writeDouble(out_money);
        dest.writeDouble(end_money);
        dest.writeDouble(mayuse_money);
        dest.writeString(member_name);
        dest.writeString(nick_name);
        dest.writeString(member_phone);
        dest.writeString(link_url);
        dest.writeInt(remain_secound);
        dest.writeInt(is_edit);
        // writeList tags each element with its type before writing it; an element of a type Parcel
        // cannot write makes the call throw.
        dest.writeList(vipLists);
        dest.writeList(cardTypes);
        dest.writeList(appointStrs);
        dest.writeList(Images);
        dest.writeString(result);
        dest.writeString(default_bg);
        // Each Item in Items writes its class name and then its own writeToParcel output, which
        // readArrayList in CREATOR later consumes.
        dest.writeList(Items);
        dest.writeInt(limit_unit);
        dest.writeInt(limit_time);
        dest.writeDouble(percent);
        dest.writeString(store_name);
        dest.writeString(thumb);
        dest.writeLong(default_vip_id);
        dest.writeInt(deadline);
        dest.writeInt(enroll_num);
        dest.writeString(activity_place);
        dest.writeInt(is_locale);
        dest.writeString(vip_rang);
        dest.writeInt(point);
        dest.writeDouble(money_percent);
        dest.writeString(share_point);
        dest.writeString(up_limit);
        dest.writeString(person);
        dest.writeString(link_urlV2);
        dest.writeString(group_status);
        dest.writeString(group_id);
        dest.writeString(group_name);
        // bill_id closes the sequence; any value added after it must also be read after setBill_id
        // in CREATOR.
        dest.writeString(bill_id);
    }

    /**
     * Nothing written here is a file descriptor, so 0 is returned.
     */
    public int describeContents() {
        return 0;
    }

    public long getDefault_vip_id() {
        return default_vip_id;
    }

    public void setDefault_vip_id(long default_vip_id) {
        this.default_vip_id = default_vip_id;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public int getAward_endtime() {
        return award_endtime;
    }

    public void setAward_endtime(int award_endtime) {
        this.award_endtime = award_endtime;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getEnroll_num() {
        return enroll_num;
    }

    public void setEnroll_num(int enroll_num) {
        this.enroll_num = enroll_num;
    }

    public String getActivity_place() {
        return activity_place;
    }

    public void setActivity_place(String activity_place) {
        this.activity_place = activity_place;
    }

    /**
     * The getter and setter share the list reference with callers, like the other list fields.
     */
    public ArrayList<String> getAppointStrs() {
        return appointStrs;
    }

    public void setAppointStrs(ArrayList<String> appointStrs) {
        this.appointStrs = appointStrs;
    }

    public int getIs_locale() {
        return is_locale;
    }

    public void setIs_locale(int is_locale) {
        this.is_locale = is_locale;
    }

    public String getVip_rang() {
        return vip_rang;
    }

    public void setVip_rang(String vip_rang) {
        this.vip_rang = vip_rang;
    }

    /**
     * vip_ids is a single String, parceled with writeString and held apart from the vipLists list.
     */
    public String getVip_ids() {
        return vip_ids;
    }

    public void setVip_ids(String vip_ids) {
        this.vip_ids = vip_ids;
    }
    
    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Returns money_percent unprocessed, unlike Item.getMoney_percent, which passes it through
     * roundDouble with argument 2.
     */
    public double getMoney_percent() {
        return money_percent;
    }

    public void setMoney_percent(double money_percent) {
        this.money_percent = money_percent;
    }
    
}
