/*
 * Keeps a static reading order of articles so the article view can step to the next or previous
 * one. The constructor rebuilds the shared list from ArticleController's articles, filtered either
 * by web-service source and section or by area. setLastShownArticle records the current index. The
 * static next and previous methods compute neighbouring indexes, and the goTo methods also advance
 * the position. Because the list and position are static, all instances and callers share one
 * navigation state, and each constructor call replaces the list.
 */
package com.obdero.androidjn.shared;

import android.util.Log;

import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Controla a ordem de leitura dos artigos.
 */
public class ArticleNavigation
{
	private static List<Article> linkedArticles;
	/**
	 * This is an index into linkedArticles, not a content id. It survives list rebuilds until
	 * setLastShownArticle finds an id in the new list.
	 */
	private static int lastShownArticlePos;
	private static int lastShownArticleContentID;
	/**
	 * When true, stepping past either end wraps around. When false, the ends yield -1.
	 */
	private static boolean LOOP_ARTICLES = false;

	/**
	 * Construtor que monta a lista de artigos a navegar conforme a origem do artigo.
	 */
	public ArticleNavigation(int contentID, int articleWSSource, int articleSectionSource, int areaId)
	{
		// Records content ids already added, so each id appears at most once in the
		// source-filtered lists.
		HashSet<Integer> hsAdded = new HashSet<>();
		linkedArticles = new ArrayList<Article>();
		
		//Parsa dados
		if(areaId == -1)
		{
			// Sources 6, 5 and 28 also require a matching section. Every other source matches on
			// source alone.
			if(articleWSSource == 6 || articleWSSource == 5 || articleWSSource == 28)
			{
				//Filtra artigos da seccao correspondente
				for (Article article  : ArticleController.getArticles())
				{
					//Verifica origem
					if(article.getWsSource() != articleWSSource)
						continue;

					//Verifica seccao
					if(article.getSectionSource() != articleSectionSource)
						continue;

					//Verifica id unico
					if(hsAdded.contains(article.getContentID()))
						continue;
					
					linkedArticles.add(article);
					hsAdded.add(article.getContentID());
				}
			}
			else
			{
				//Filtra artigos da origem correspondente
				for (Article article  : ArticleController.getArticles())
				{
					//Verifica origem
					if(article.getWsSource() != articleWSSource)
						continue;
					
					//Verifica id unico
					if(hsAdded.contains(article.getContentID()))
						continue;
					
					linkedArticles.add(article);
					hsAdded.add(article.getContentID());
				}
			}
		}
		else
		{
			// In area mode, the opened article is added only at its first occurrence, while other
			// articles are added every time they appear. For area articles [A, B, A, C], opening A
			// gives [A, B, C], and opening B gives [A, B, A, C].
			boolean inside = false;
			
			for (Article article  : ArticleController.getArticles())
			{
				// The area id is a string. A non-numeric value makes Integer.parseInt throw
				// NumberFormatException out of the constructor.
				if (article.getAreaID() != null  && Integer.parseInt(article.getAreaID()) == areaId)
				{
					//Verifica se o artigo faz parte da leitura
					if(article.getContentID() == contentID)
					{
						if(!inside)
						{
							linkedArticles.add(article);
							inside = true;
						}
					}
					else
					{
						linkedArticles.add(article);
					}
				}
			}
		}
	}
	
	/**
	 * Checks the four homepage lists in order (column one, column two, headers, latest), replacing
	 * the list with each one that contains contentID, so the last matching list wins.
	 */
	private void setLinkedArticlesFromHome(int contentID)
	{
		//Home
		if(ArticleController.getHomepageColumnOneArticles(false) != null)
		{
			for(Article article : ArticleController.getHomepageColumnOneArticles(false))
			{
				if(article.getContentID() == contentID)
				{
					linkedArticles = ArticleController.getHomepageColumnOneArticles(false);
				}
			}
		}
		
		if(ArticleController.getHomepageColumnTwoArticles(false) != null)
		{
			for(Article article : ArticleController.getHomepageColumnTwoArticles(false))
			{
				if(article.getContentID() == contentID)
				{
					linkedArticles = ArticleController.getHomepageColumnTwoArticles(false);
				}
			}
		}
		
		if(ArticleController.getHomepageHeaders(false) != null)
		{
			for(Article article : ArticleController.getHomepageHeaders(false))
			{
				if(article.getContentID() == contentID)
				{
					linkedArticles = ArticleController.getHomepageHeaders(false);
				}
			}
		}
		
		if(ArticleController.getHomePageLatestArticles(false) != null)
		{
			for(Article article : ArticleController.getHomePageLatestArticles(false))
			{
				if(article.getContentID() == contentID)
				{
					linkedArticles = ArticleController.getHomePageLatestArticles(false);
				}
			}
		}
		
	}
	
	
	private static void initCheckArticleNavigation()
	{
		if(linkedArticles == null)
			linkedArticles = new ArrayList<Article>();
		
	}
	
	public static int getLastShownArticle()
	{
		return lastShownArticlePos;
	}
	
	/**
	 * Linear search for the first article with this id. If none matches, the position and stored
	 * id stay unchanged. Unlike the other static methods, this one does not call
	 * initCheckArticleNavigation, so the list must already exist.
	 */
	public static void setLastShownArticle(int contentID)
	{
		for(int i =0; i < linkedArticles.size();i++)
		{
			if(linkedArticles.get(i).getContentID() == contentID)
			{
				lastShownArticlePos = i;
				lastShownArticleContentID = contentID;
				
				break;
			}
		}
		
		Log.e("ArticleNavigation", "Current pos: " + lastShownArticlePos);
	}
	
	/**
	 * With 5 articles, position 2 gives 3, while position 4 gives -1, or 0 when looping.
	 */
	public static int getNextArticlePos(boolean sourceHomepage)
	{
		int response = -1;
		
		initCheckArticleNavigation();

			if(lastShownArticlePos+1 < linkedArticles.size())
				response = lastShownArticlePos+1;
			else if(LOOP_ARTICLES)
				response = 0;

			Log.e("_att", "SIZE ="+linkedArticles.size() + " AND IDX = " +response);
			
			//Evitar problemas com cribs, vejas ou artigos do historico
			if(linkedArticles.size() == 0 && response == 0)
			{
				Log.e("_att", "Trying to get a non available article. Returning -1");
				response = -1;
			}
		
		return response;
	}
	
	public static int getPreviousArticlePos(boolean sourceHomepage)
	{
		int response = -1;
		initCheckArticleNavigation();

			// Position 3 gives 2. Position 0 gives -1, or size-1 when looping over a non-empty
			// list.
			if(lastShownArticlePos-1 < 0)
			{
				if(LOOP_ARTICLES && linkedArticles.size() > 0)
					response = linkedArticles.size()-1;
			}
			else if(lastShownArticlePos-1 < linkedArticles.size())
				response = lastShownArticlePos-1;

			Log.e("_att", "SIZE ="+linkedArticles.size() + " AND IDX = " +lastShownArticlePos);
			
			//Evitar problemas com cribs, vejas ou artigos do historico
			if(linkedArticles.size() == 0 && lastShownArticlePos == 0)
			{
				Log.e("_att", "Trying to get a non available article. Returning -1");
				response = -1;
			}
		
		return response;
	}
	
	/**
	 * Moves the position by looking up the next article's id and returns that id, or -1 at the end
	 * of the list.
	 */
	public static int goToNextArticle()
	{
		int newPos;
		int response = -1;
		
		initCheckArticleNavigation();
		
		newPos = getNextArticlePos(false);
		
		Log.e("ArticleNavigation", "next article pos: " + lastShownArticlePos);

		if(newPos != -1 && linkedArticles.size() > 0)
		{
			setLastShownArticle(linkedArticles.get(newPos).getContentID());
			response = linkedArticles.get(newPos).getContentID();
		}
	
		return response;
	}
	
	public static int goToPreviousArticle()
	{
		int newPos;
		int response = -1;
		
		initCheckArticleNavigation();
		
		newPos = getPreviousArticlePos(false);
		
		Log.e("ArticleNavigation", "next article pos: " + lastShownArticlePos);


		if(newPos != -1 && linkedArticles.size() > 0)
		{
			setLastShownArticle(linkedArticles.get(newPos).getContentID());
			response = linkedArticles.get(newPos).getContentID();
		}

		return response;
	}
	
	
	public List<Article> getArticles()
	{
		if(linkedArticles!= null)
			return linkedArticles;
		else
			return null;
	}
	
	/**
	 * Returns null when the list is missing or the index is outside 0 to size-1.
	 */
	public Article getArticle(int index)
	{
		if(linkedArticles !=null && linkedArticles.size() > index && index >= 0)
			return linkedArticles.get(index);
		else
			return null;
	}
	
}
