package com.obdero.androidjn.shared;

import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of articles: the key the articles were grouped by (area or template name) and
 * the template name of the group's first article.
 */
public class AreaReference {

    private String templateName;
    private String keyName;
    private List<Article> articles = new ArrayList<Article>();

    public AreaReference(String templateName, String keyName) {
        this.templateName = templateName;
        this.keyName = keyName;
    }

    public void addArticle(Article article) {
        articles.add(article);
    }

    public List<Article> getArticles() {
        return articles;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getTemplateName() {
        return templateName;
    }
}
