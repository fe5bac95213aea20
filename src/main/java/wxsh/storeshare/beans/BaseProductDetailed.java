package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods line of a member's package (BaseMember.Items). Nothing reads its fields; it is kept so
 * the list survives the parcel of BaseMember.
 */
public class BaseProductDetailed implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<BaseProductDetailed> CREATOR = new Creator<BaseProductDetailed>() {
		@Override
		public BaseProductDetailed createFromParcel(Parcel source) {
			return new BaseProductDetailed();
		}

		@Override
		public BaseProductDetailed[] newArray(int size) {
			return new BaseProductDetailed[size];
		}
	};
}
