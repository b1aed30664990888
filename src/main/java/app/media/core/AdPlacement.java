package app.media.core;

/** Where on a screen an ad slot is. */
public enum AdPlacement {
    FeedArticleList
}
