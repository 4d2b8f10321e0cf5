package com.belneno.financialdictionary.entities;

/**
 * Plain holder for an id and a name: a category, or a term listed under one.
 */
public class CatEntity
{
	int		_id;
	String	category;

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}
}
