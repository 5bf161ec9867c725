/*
 * Maps one post record to an ORMLite table, with eight nullable String columns and plain
 * accessors. PostManager reads and writes these rows by column name. Each column's declared
 * default is the literal text of its own name, used when the database fills the column by default.
 */
package com.wellano.chat.carfriend_bus.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 *   帖子信息
 *
 */
@DatabaseTable
public class PostWant extends BaseModel {

	
	 /**内容*/
    @DatabaseField(canBeNull = true, defaultValue = "CONTENT")
	private String CONTENT;
    /**创建日期*/
    @DatabaseField(canBeNull = true, defaultValue = "CREATEDATE")
	private String CREATEDATE;
    /**是否删除*/
    @DatabaseField(canBeNull = true, defaultValue = "ISDEL")
	private String ISDEL;
    /**修改日期*/
    @DatabaseField(canBeNull = true, defaultValue = "MODIFYDATE")
	private String MODIFYDATE;
    /**分类*/
    @DatabaseField(canBeNull = true, defaultValue = "CLASSIFY")
	private String CLASSIFY;
    /**按钮信息*/
    @DatabaseField(canBeNull = true, defaultValue = "BTNTEXT")
	private String BTNTEXT;
    /**帖子分类*/
    @DatabaseField(canBeNull = true, defaultValue = "POSTSCLASSIFY")
	private String POSTSCLASSIFY;
    /**帖子ID*/
    @DatabaseField(canBeNull = true, defaultValue = "CODE")
	private String CODE;
    public String getCLASSIFY() {
		return CLASSIFY;
	}
	public void setCLASSIFY(String cLASSIFY) {
		CLASSIFY = cLASSIFY;
	}
	public String getISDEL() {
		return ISDEL;
	}
	public void setISDEL(String iSDEL) {
		ISDEL = iSDEL;
	}
	
	public String getMODIFYDATE() {
		return MODIFYDATE;
	}
	public void setMODIFYDATE(String mODIFYDATE) {
		MODIFYDATE = mODIFYDATE;
	}

	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	/**
	 * ORMLite names each column after its field by default, so CODE here is the column PostManager
	 * queries, updates and deletes by. Renaming a field would silently break those string keys.
	 */
	public String getCODE() {
		return CODE;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	public String getPOSTSCLASSIFY() {
		return POSTSCLASSIFY;
	}
	public void setPOSTSCLASSIFY(String pOSTSCLASSIFY) {
		POSTSCLASSIFY = pOSTSCLASSIFY;
	}
	

	public String getBTNTEXT() {
		return BTNTEXT;
	}
	public void setBTNTEXT(String bTNTEXT) {
		BTNTEXT = bTNTEXT;
	}
	
	public String getCREATEDATE() {
		return CREATEDATE;
	}
	public void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}
	/**
	 * Prints the eight columns declared in this class in a fixed order and leaves out anything
	 * inherited from BaseModel.
	 */
	@Override
	public String toString() {
		return "PostWant [ CONTENT=" + CONTENT
				+ ", CREATEDATE=" + CREATEDATE + ", ISDEL=" + ISDEL
				+ ", MODIFYDATE=" + MODIFYDATE + ", CLASSIFY=" + CLASSIFY
				+ ", BTNTEXT=" + BTNTEXT + ", POSTSCLASSIFY=" + POSTSCLASSIFY
				+", CODE="+CODE+ "]";
	}

	
	
	
}
