package com.wellano.chat.carfriend_bus.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the ORMLite models: the generated row id.
 */
public class BaseModel {

	@DatabaseField(generatedId = true)
	private int id;

}
