/*
 * Holds the four String values shared by every category level: an id, a name, a type and a parent
 * id, each with a plain get/set pair. ProCategoryBig holds a list of ProCategoryMid, which holds a
 * list of ProCategorySmall, so a category tree is built by nesting instances. The parent id is
 * stored as given and never checked against any other instance.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

/**
 *商品类别最基础的实体
 *包含商品类别的id，名称，类别，父类别id
 */
public class ProCategoryBase implements Serializable {
	private String Pro_Struct_Guid;
	private String Pro_Struct_Name;
	private String Pro_Struct_Type;
	private String Pro_Struct_ParaId;

	public String getPro_Struct_Guid() {
		return Pro_Struct_Guid;
	}

	public void setPro_Struct_Guid(String pro_Struct_Guid) {
		Pro_Struct_Guid = pro_Struct_Guid;
	}

	public String getPro_Struct_Name() {
		return Pro_Struct_Name;
	}

	public void setPro_Struct_Name(String pro_Struct_Name) {
		Pro_Struct_Name = pro_Struct_Name;
	}

	public String getPro_Struct_Type() {
		return Pro_Struct_Type;
	}

	public void setPro_Struct_Type(String pro_Struct_Type) {
		Pro_Struct_Type = pro_Struct_Type;
	}

	public String getPro_Struct_ParaId() {
		return Pro_Struct_ParaId;
	}

	public void setPro_Struct_ParaId(String pro_Struct_ParaId) {
		Pro_Struct_ParaId = pro_Struct_ParaId;
	}
}
