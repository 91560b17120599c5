/*
 * Holds a blog, its list of posts and a total count as plain mutable fields with getters and
 * setters and no validation; the posts getter returns the stored list itself.
 */
package com.jallaren.antivirus.ad;

import java.util.List;

public class Response {

    private Blog blog;
    private List<Posts> posts;
    private int totao_posts;

    public Blog getBlog() {
        return blog;
    }

    public List<Posts> getPosts() {
        return posts;
    }

    public int getTotao_posts() {
        return totao_posts;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public void setPosts(List<Posts> posts) {
        this.posts = posts;
    }

    public void setTotao_posts(int totao_posts) {
        this.totao_posts = totao_posts;
    }

}
