/*
 * Plain holder of a feed post's message, link title, link and icon address.
 */
package com.draviria.social.data;

/**
 * A feed post.
 */
public class PublishData {
	public String messsage;
	public String linkTitle;
	public String linkURL;
	public String iconURL;
}
