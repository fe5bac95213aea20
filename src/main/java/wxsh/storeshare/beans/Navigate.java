package wxsh.storeshare.beans;

/**
 * A map app the route can be opened in.
 */
public class Navigate {
	private int id;
	private String name;

	public Navigate(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
