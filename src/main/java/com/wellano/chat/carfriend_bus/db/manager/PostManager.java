/*
 * Wraps the inherited generic helpers from BaseModelManager for one entity, PostWant, always
 * paired with DbPostOpenHelper, so callers pass only a Context and column values. Every lookup,
 * delete and update is keyed on the CODE column, with CLASSIFY as an extra filter for single
 * lookups. A single shared instance is handed out by getInstance.
 */
package com.wellano.chat.carfriend_bus.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.db.DbPostOpenHelper;
import com.wellano.chat.carfriend_bus.db.model.PostWant;

import java.util.List;

public class PostManager extends BaseModelManager {
	private static PostManager userManager;


	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static PostManager getInstance(){
		if(userManager == null){
			userManager = new PostManager();
		}
		return userManager;
	}
	
	/**
	 * 根据CODE和分类查询
	 * @param mContext
	 * @param code
	 * @param postStle
	 */
	public PostWant getModelsByCODE(Context mContext, String code,String postStle) {
	   // An empty or null code returns null before any query runs. Otherwise the first row
	   // matching both CODE and CLASSIFY is returned, or null when nothing matches; for example
	   // code "" gives null at once.
	   if(TextUtils.isEmpty(code)){
		 return null;
	   }
	   List<PostWant> postWants  = getModelsByAttribute(PostWant.class, DbPostOpenHelper.class, mContext, "CODE", code, "CLASSIFY", postStle);
	   if(postWants!= null&&postWants.size()>0){
		   return postWants.get(0);
	   }
		return null;
	}
	
	public void delecteByCode(Context mContext, String code) {
		super.delModels(PostWant.class, DbPostOpenHelper.class, mContext, "CODE", code);
	}


	public List<PostWant> getModelsList(Context mContext) {
		return super.getAllModels(PostWant.class,DbPostOpenHelper.class,mContext);
	}

	public void updateByCode(Context mContext,String code ,String content) {
		super.updateModels(PostWant.class, DbPostOpenHelper.class, mContext,
				"CODE", code, "CONTENT", content);
	}
	
	public void addPostWant(Context mContext,PostWant postWant){
		super.saveOrUpdateModel(PostWant.class, mContext, postWant, DbPostOpenHelper.class);
	}


}
