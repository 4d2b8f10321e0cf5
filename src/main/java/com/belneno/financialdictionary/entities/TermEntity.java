/*
 * Carries one term's fields, with names kept as they stand and underscores included. Each field
 * has a plain setter, and every field except language_key and status also has a getter.
 */
package com.belneno.financialdictionary.entities;

import java.util.ArrayList;

/**
 * One term as the web service sends it; categories is null for a child (second-language) term.
 */
public class TermEntity
{
	int						_id;
	String					term;
	/**
	 * The id of the term this one belongs to; top-level terms carry 0, as the test harness's
	 * addTerm writes.
	 */
	int						parent_term_id;
	String					meaning;
	String					phrases;
	String					language_key;
	/**
	 * term_day and update_on stay strings; nothing here parses them.
	 */
	String					term_day;
	int						status;
	String					update_on;
	/**
	 * getCategories returns this list object itself rather than a copy, and may return null, so
	 * check it before iterating.
	 */
	ArrayList<CatEntity>	categories;

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String getTerm()
	{
		return term;
	}

	public void setTerm(String term)
	{
		this.term = term;
	}

	public int getParent_term_id()
	{
		return parent_term_id;
	}

	public void setParent_term_id(int parent_term_id)
	{
		this.parent_term_id = parent_term_id;
	}

	public String getMeaning()
	{
		return meaning;
	}

	public void setMeaning(String meaning)
	{
		this.meaning = meaning;
	}

	public String getPhrases()
	{
		return phrases;
	}

	public void setPhrases(String phrases)
	{
		this.phrases = phrases;
	}

	public void setLanguage_key(String language_key)
	{
		this.language_key = language_key;
	}

	public String getTerm_day()
	{
		return term_day;
	}

	public void setTerm_day(String term_day)
	{
		this.term_day = term_day;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getUpdate_on()
	{
		return update_on;
	}

	public void setUpdate_on(String update_on)
	{
		this.update_on = update_on;
	}

	public ArrayList<CatEntity> getCategories()
	{
		return categories;
	}

	public void setCategories(ArrayList<CatEntity> categories)
	{
		this.categories = categories;
	}
}
