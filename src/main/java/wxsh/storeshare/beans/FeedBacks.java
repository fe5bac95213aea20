/*
 * Parcelable feedback entry that exposes getters but no setters; within this class its fields are
 * assigned only by createFromParcel, which reads them in the order writeToParcel writes them: id
 * as a long, then six strings.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member's feedback message and the store's reply.
 */
public class FeedBacks implements Parcelable {
	private long id;
	private String member_phone;
	private String thumb;
	private String content;
	private String add_time;
	private String reply_content;
	private String reply_time;

	public long getId() {
		return id;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public String getThumb() {
		return thumb;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getReply_content() {
		return reply_content;
	}

	public String getReply_time() {
		return reply_time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id goes first as a long; reading it with any other width would misalign every string
		// after it.
		dest.writeLong(id);
		dest.writeString(member_phone);
		dest.writeString(thumb);
		dest.writeString(content);
		dest.writeString(add_time);
		dest.writeString(reply_content);
		dest.writeString(reply_time);
	}

	public static final Creator<FeedBacks> CREATOR = new Creator<FeedBacks>() {
		@Override
		public FeedBacks createFromParcel(Parcel source) {
			// A fresh instance is built and its private fields are set directly, since the class
			// has no setters.
			FeedBacks feedBack = new FeedBacks();
			feedBack.id = source.readLong();
			feedBack.member_phone = source.readString();
			feedBack.thumb = source.readString();
			feedBack.content = source.readString();
			feedBack.add_time = source.readString();
			feedBack.reply_content = source.readString();
			feedBack.reply_time = source.readString();
			return feedBack;
		}

		@Override
		public FeedBacks[] newArray(int size) {
			return new FeedBacks[size];
		}
	};
}
