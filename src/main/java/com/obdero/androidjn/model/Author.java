package com.obdero.androidjn.model;

import com.obdero.androidjn.ws.models.ArticleAuthor;

/**
 * A columnist: the same data as an article author of the web service.
 */
public class Author extends ArticleAuthor {
}
