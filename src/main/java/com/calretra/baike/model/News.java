package com.calretra.baike.model;

import java.io.Serializable;

/**
 * Serializable holder for one news entry. Fields default to null or 0, and setters store values
 * unchecked. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * changing fields breaks reading forms serialized before the change.
 */
public class News implements Serializable{
	private String id;
	private String author;
	private String title;
	private String smallImageURL;
	private String bigImageURL;
	/**
	 * Kept as the raw string; this class parses no dates.
	 */
	private String publishDate;
	private String link;	
	private String source;
	private String sourceLink;
	/**
	 * categoryPriority and style are bare ints with no range enforced here.
	 */
	private int categoryPriority;
	private int style;
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * @return the bigImageURL
	 */
	public String getBigImageURL() {
		return bigImageURL;
	}
	
	public int getCategoryPriority() {
		return categoryPriority;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}
	/**
	 * @return the publishDate
	 */
	public String getPublishDate() {
		return publishDate;
	}
	/**
	 * @return the smallImageURL
	 */
	public String getSmallImageURL() {
		return smallImageURL;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	/**
	 * @return the sourceLink
	 */
	public String getSourceLink() {
		return sourceLink;
	}
	/**
	 * @return the style
	 */
	public int getStyle() {
		return style;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * @param bigImageURL the bigImageURL to set
	 */
	public void setBigImageURL(String bigImageURL) {
		this.bigImageURL = bigImageURL;
	}
	/**
	 * @param categoryPriority the categoryPriority to set
	 */
	public void setCategoryPriority(int categoryPriority) {
		this.categoryPriority = categoryPriority;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param link the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * @param publishDate the publishDate to set
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	/**
	 * @param smallImageURL the smallImageURL to set
	 */
	public void setSmallImageURL(String smallImageURL) {
		this.smallImageURL = smallImageURL;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * @param sourceLink the sourceLink to set
	 */
	public void setSourceLink(String sourceLink) {
		this.sourceLink = sourceLink;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
