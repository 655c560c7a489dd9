package com.elvaria.android.gameday.old_core.model.news;

/**
 * Role of an event's article.
 */
public enum ArticleType {
    PREVIEW,
    RECAP
}
