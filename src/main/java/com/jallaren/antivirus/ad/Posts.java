/*
 * Plain data holder for a post: body, numeric id, post URL, reblog key and title, each with a
 * getter and setter that store and return the value without checks. The id is a boxed Long, so it
 * reads as null until set, and callers unboxing it must handle that.
 */
package com.jallaren.antivirus.ad;

public class Posts {
    private String body;
    private Long id;
    private String post_url;
    private String reblog_key;
    private String title;

    public String getBody() {
        return body;
    }

    public Long getId() {
        return id;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getReblog_key() {
        return reblog_key;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public void setReblog_key(String reblog_key) {
        this.reblog_key = reblog_key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
