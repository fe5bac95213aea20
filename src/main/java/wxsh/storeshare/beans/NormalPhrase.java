/*
 * Maps a saved phrase to an ORMLite row of three columns keyed by id and tied to a staff id.
 */
package wxsh.storeshare.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phrase the staff saved for reuse, stored by ORMLite in TABLE_NormalPhrase. selected is the
 * list's check state and is not stored.
 */
@DatabaseTable(tableName = "TABLE_NormalPhrase")
public class NormalPhrase {

	/**
	 * The field annotations take their column names from these constants, so changing a value
	 * renames the column ORMLite reads and writes.
	 */
	public static final String ID = "id";
	public static final String STAFF_ID = "staff_id";
	public static final String CONTENT = "content";

	/**
	 * id = true makes this column the table key, so saving two phrases with the same id addresses
	 * one row.
	 */
	@DatabaseField(columnName = ID, id = true, dataType = DataType.INTEGER)
	private int id;
	@DatabaseField(columnName = STAFF_ID, dataType = DataType.STRING)
	private String staff_id;
	@DatabaseField(columnName = CONTENT, dataType = DataType.STRING)
	private String content;

	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
