/*
 * Groups callback interfaces; IndexListener reports a chosen position as an int.
 */
package wxsh.storeshare.ui.fragment.updata.active;

public interface ResultCallbacks {
	
	public interface IndexListener{
		public void onIndexSelected(int index);
	}

}
