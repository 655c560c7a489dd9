/*
 * Plain holder of an article's fields, with getters and most setters. articleType and thumbnail
 * have no setter and can only be read. The list and string references are stored and returned as
 * given.
 */
package com.elvaria.android.gameday.old_core.model.news;

import java.util.List;

/**
 * A news, fan guide or game article. fullText is HTML; dates are UTC strings.
 */
public class Article {

    private String uid;
    /**
     * PREVIEW or RECAP when the article belongs to an event.
     */
    private ArticleType articleType;
    private String headline;
    private List<String> byline;
    private String creationDate;
    private String lastEditDate;
    private String thumbnail;
    private String fullText;

    public Article() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public List<String> getByline() {
        return byline;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through
     * getByline().
     */
    public void setByline(List<String> byline) {
        this.byline = byline;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(String lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }
}
