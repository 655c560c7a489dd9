/*
 * Holds the articles of a news list. getArticles returns the stored list, which is null until
 * filled in.
 */
package com.elvaria.android.gameday.old_core.model.news;

import java.util.List;

public class NewsList {

    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }
}
