package wxsh.storeshare.beans.staticbean;

/**
 * The four counts are ints defaulting to 0, so a missing count cannot be told apart from a real
 * zero.
 */
public class ActiveItemsEntity<I> {
	/**
	 * Items is the only generic field; it stays null until set.
	 */
	private I Items;
	private int DrawNum;
	private int PlayNum;
	private int GiftsNum;
	private int OutNum;

	public I getItems() {
		return Items;
	}

	public void setItems(I items) {
		Items = items;
	}

	public int getDrawNum() {
		return DrawNum;
	}

	public void setDrawNum(int drawNum) {
		DrawNum = drawNum;
	}

	public int getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(int playNum) {
		PlayNum = playNum;
	}

	public int getGiftsNum() {
		return GiftsNum;
	}

	public void setGiftsNum(int giftsNum) {
		GiftsNum = giftsNum;
	}

	public int getOutNum() {
		return OutNum;
	}

	public void setOutNum(int outNum) {
		OutNum = outNum;
	}
}
