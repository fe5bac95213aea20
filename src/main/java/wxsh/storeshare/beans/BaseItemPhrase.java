package wxsh.storeshare.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phrase kept for the item screens, stored by ORMLite in TABLE_BaseItemPhrase.
 */
@DatabaseTable(tableName = "TABLE_BaseItemPhrase")
public class BaseItemPhrase {

	@DatabaseField(columnName = "id", generatedId = true, dataType = DataType.INTEGER)
	private int id;
	@DatabaseField(columnName = "content", dataType = DataType.STRING)
	private String content;
}
